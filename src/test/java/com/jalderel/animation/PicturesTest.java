/*
 * Runs the picture dialog end to end against a PictureServer on a system-chosen port, whose
 * address goes into the animation.server property that PictureServerClient.init reads. Each test
 * opens the dialog with choose(), which loads the 60 x 40 square PNG into the dialog's web view as
 * the currentImg element and takes it, then ends the dialog through one of its buttons. Buttons
 * that may open or block a nested event loop are fired with Platform.runLater and not waited for,
 * so every later check polls with until() on the FX thread.
 */
package com.jalderel.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.WebView;
import javafx.stage.Window;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.PictureServer;

/** The picture button end to end, with the stand-in server on a free local port. */
class PicturesTest extends AppTestBase {

	@TempDir
	static Path dir;
	static HttpServer server;
	static File folder;
	static File png;

	@BeforeAll
	static void startServer() throws Exception {
		folder = dir.resolve("server").toFile();
		// Port 0 lets the system pick a free port; the port actually bound is read back from the
		// server's address.
		server = PictureServer.start(0, folder);
		System.setProperty("animation.server", "http://localhost:" + server.getAddress().getPort());
		// A dark 20 x 20 square at (10, 10) on white, 60 x 40
		BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		// This first fill uses the graphics' starting colour, white, so only the 20 x 20 square is
		// dark.
		graphics.fillRect(0, 0, 60, 40);
		graphics.setColor(java.awt.Color.BLACK);
		graphics.fillRect(10, 10, 20, 20);
		png = dir.resolve("square.png").toFile();
		ImageIO.write(image, "png", png);
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@Test
	void choosesTheCurrentPictureOfTheWebPage() throws Exception {
		ImageView view = choose();
		assertEquals(60.0, fx(() -> view.getImage().getWidth()));
		// The chosen picture is copied into the application's root folder under a name ending in
		// _square.png.
		assertTrue(AnimationApplication.getRootDir().list((root, name) -> name.endsWith("_square.png")).length > 0);
		close("Cancel");
	}

	@Test
	void flipCyclesMirroredUpsideDownNormal() throws Exception {
		ImageView view = choose();
		String seen = "";
		// Each flip is followed by reading the view's scale pair: the first flip mirrors (-1, 1),
		// the second turns the picture upside down (1, -1), the third restores (1, 1).
		for (int i = 0; i < 3; i++) {
			run(find(Button.class, "Flip")::fire);
			seen += fx(() -> view.getScaleX() + "," + view.getScaleY() + " ");
		}
		assertEquals("-1.0,1.0 1.0,-1.0 1.0,1.0 ", seen);
		close("Cancel");
	}

	@Test
	void keepsTheFlippedPictureOnTheCanvasAndUploadsIt() throws Exception {
		AnchorPane canvas = field(presenter, "TheCanvas");
		// Pictures kept by earlier tests stay on the shared canvas, so they are counted here and
		// skipped to reach the new one.
		long before = fx(() -> canvas.getChildren().stream().filter(d.PictureShape.class::isInstance).count());
		choose();
		run(find(Button.class, "Flip")::fire);
		close("Keep as picture");
		d.PictureShape shape = until(() -> (d.PictureShape) canvas.getChildren().stream().filter(d.PictureShape.class::isInstance)
				.skip(before).findFirst().orElse(null));
		assertTrue(shape.isSelected());
		// The upload is complete once the server folder holds one file; its name is the one the
		// toast and the local copy use.
		String name = until(() -> folder.list().length == 1 ? folder.list()[0] : null);
		toast("Kept " + name);
		// The square (x 50 to 150 at five times) is mirrored in the 300 wide picture kept
		BufferedImage kept = ImageIO.read(new File(AnimationApplication.getRootDir(), name));
		assertEquals(300, kept.getWidth());
		// Mirrored in the 300 wide picture, the square's columns 50 to 150 move to 150 to 250, so
		// at row 100 column 200 is dark and column 100 is white; the mask keeps the blue channel.
		assertTrue((kept.getRGB(200, 100) & 255) < 100 && (kept.getRGB(100, 100) & 255) > 200);
		assertEquals(kept.getRGB(200, 100), ImageIO.read(new File(folder, name)).getRGB(200, 100));
	}

	@Test
	void drawsThePictureAsPencilPathsInOneGroup() throws Exception {
		AnchorPane canvas = field(presenter, "TheCanvas");
		choose();
		close("Draw as lines");
		d.ComposedShape group = until(() -> (d.ComposedShape) canvas.getChildren().stream().filter(d.ComposedShape.class::isInstance).findFirst().orElse(null));
		// Drawing as lines puts the FreePathShapes inside a ComposedShape, with none left loose on
		// the canvas.
		assertTrue(fx(() -> group.lookupAll("*").stream().filter(d.FreePathShape.class::isInstance).count()) > 0);
		assertTrue(fx(() -> canvas.getChildren().stream().noneMatch(d.FreePathShape.class::isInstance)));
	}

	@Test
	void showsNoAnswerWhenNoServerListens() throws Exception {
		String address = System.getProperty("animation.server");
		// A socket bound to port 0 holds a free port only until this block closes it, leaving an
		// address nothing listens on.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("animation.server", "http://localhost:" + closed.getLocalPort());
		}
		try {
			choose();
			close("Keep as picture");
			// PictureServerClient hands on a null answer when the request fails, and the app shows
			// it as this toast.
			toast("No answer from the server");
		} finally {
			// Restored so later tests reach the running server again.
			System.setProperty("animation.server", address);
		}
	}

	/** Opens the picture button's dialog and chooses the square from its web page. */
	static ImageView choose() throws Exception {
		Button picButton = field(presenter, "picButton");
		// Fired later rather than waited for, since the dialog it opens may hold the FX thread in
		// a nested loop.
		Platform.runLater(picButton::fire);
		WebView web = find(WebView.class, null);
		run(() -> web.getEngine().loadContent("<img class='currentImg' src='" + png.toURI() + "'>"));
		// executeScript gives a Boolean; false becomes null so until() keeps polling until the
		// image element exists.
		until(() -> web.getEngine().executeScript("document.getElementsByClassName('currentImg').length > 0")
				.equals(true) ? true : null);
		close("Picture from the page");
		Button flip = find(Button.class, "Flip");
		return fx(() -> (ImageView) flip.getScene().getRoot().lookup(".image-view"));
	}

	/** Fires the button of a dialog without waiting (it may block in a nested loop). */
	static void close(String text) throws Exception {
		Button button = find(Button.class, text);
		Platform.runLater(button::fire);
	}

	/** The first node of the type (with the text, for buttons) in a showing window, waited for. */
	static <T extends Node> T find(Class<T> type, String text) throws Exception {
		// Every node of every showing window is searched; when text is given, the matching node
		// must be Labeled for the cast.
		return until(() -> Window.getWindows().stream()
				.flatMap(window -> window.getScene().getRoot().lookupAll("*").stream())
				.filter(node -> type.isInstance(node) && (text == null || text.equals(((Labeled) node).getText())))
				.map(type::cast).findFirst().orElse(null));
	}

	static void toast(String text) throws Exception {
		until(() -> toasts().stream().anyMatch(label -> label.getText().equals(text)) ? true : null);
	}

	/** The code's first non-null result on the FX thread, waited for up to ten seconds. */
	static <T> T until(Callable<T> code) throws Exception {
		for (int i = 0; i < 100; i++) {
			T result = fx(code);
			if (result != null) {
				return result;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("not seen in time");
	}
}
