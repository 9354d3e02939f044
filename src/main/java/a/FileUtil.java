package a;

import com.jalderel.animation.AnimationApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

/**
 * The files of the program, kept in the app's folder.
 */
public class FileUtil {

	/**
	 * Downloads the url into the app's folder; null on failure.
	 */
	public static File download(String url) {
		// Any IOException, from opening the url to writing the file, ends in null.
		try (InputStream in = new URL(url).openStream()) {
			// The millisecond prefix keeps two downloads of the same name apart in the folder.
			File file = new File(AnimationApplication.getRootDir(),
					System.currentTimeMillis() + "_" + new File(new URL(url).getPath()).getName());
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Downloads the url off the FX thread, then hands on the file (null on failure).
	 */
	public static void download(String url, Consumer<File> callback) {
		// The callback runs on this new thread, not the FX thread, so any UI work in it must go
		// through Platform.runLater.
		new Thread(() -> callback.accept(download(url))).start();
	}

	/**
	 * Writes the image as PNG.
	 */
	public static void writePng(WritableImage image, File file) throws IOException {
		ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", file);
	}

	/**
	 * Copies the file into the app's folder; null on failure.
	 */
	public static File copyToRootDir(File file) {
		// A file of the same name already in the folder is replaced.
		File copy = new File(AnimationApplication.getRootDir(), file.getName());
		try {
			Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return copy;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
