package a;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javafx.scene.image.WritableImage;

/** SKELETON: to be filled in. */
public class b_2 {

	/** Downloads the url into the app's folder; null on failure. */
	public static File a(String url) {
		return null;
	}

	/** Downloads the url into the app's folder off the FX thread, then hands on the file (null on failure). */
	public static void a(String url, Consumer<File> callback) {
	}

	/** Writes the image as PNG. */
	public static void a(WritableImage image, File file) throws IOException {
	}

	/** Copies the file into the app's folder; null on failure. */
	public static File a(File file) {
		return null;
	}
}
