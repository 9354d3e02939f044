package com.jalderel.animation;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.jalderel.animation.views.PrimaryPresenter;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Popup;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the real application once for all tests (under Xvfb), with its data folder in a fresh
 * home, and drives it on the FX thread.
 */
public abstract class AppTestBase {

	protected static PrimaryPresenter presenter;

	@BeforeAll
	static void startApplication() throws Exception {
		// Application.launch may run only once per JVM, so later test classes reuse the running
		// application.
		if (MobileApplication.getInstance() == null) {
			// Set before launch so the application's data folder is made in an empty temporary
			// home.
			System.setProperty("user.home", Files.createTempDirectory("home").toString());
			// launch blocks until the application exits, hence its own thread.
			new Thread(() -> Application.launch(AnimationApplication.class)).start();
		}
		// Waits up to 30 seconds (300 x 100 ms) for the presenter to exist.
		for (int i = 0; i < 300 && PrimaryPresenter.PRIMARY_PRESENTER == null; i++) {
			Thread.sleep(100);
		}
		presenter = PrimaryPresenter.PRIMARY_PRESENTER;
		// An empty round trip: returns once the FX thread has run everything queued before it.
		fx(() -> null);
	}

	/** Runs the code on the FX thread and waits for its result. */
	protected static <T> T fx(Callable<T> code) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				// Catching Throwable lets assertion errors reach the caller as well.
				result.complete(code.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		// A stuck FX thread gives a TimeoutException after 30 seconds; exceptions from code arrive
		// wrapped in ExecutionException.
		return result.get(30, TimeUnit.SECONDS);
	}

	protected static void run(Runnable code) throws Exception {
		fx(() -> {
			code.run();
			return null;
		});
	}

	/** A private field of the object, such as one of the presenter's FXML elements. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/** The toasts showing now, over whichever window they show (on the FX thread). */
	protected static List<Label> toasts() {
		// Reads live window state, so call it on the FX thread.
		return Window.getWindows().stream().filter(Popup.class::isInstance)
				.flatMap(window -> window.getScene().getRoot().lookupAll(".toast").stream()).map(Label.class::cast)
				.toList();
	}

	/** Sends a mouse event at a point of the node, in its own coordinates. */
	protected static void mouse(Node node, EventType<MouseEvent> type, double x, double y, MouseButton button,
			int clicks, boolean shift) {
		Point2D scene = node.localToScene(x, y);
		Point2D screen = node.localToScreen(x, y);
		// Only shift can be set; the button's down flag follows button.
		node.fireEvent(new MouseEvent(type, scene.getX(), scene.getY(), screen.getX(), screen.getY(), button, clicks,
				shift, false, false, false, button == MouseButton.PRIMARY, false, button == MouseButton.SECONDARY,
				false, false, false, null));
	}

	protected static void mouse(Node node, EventType<MouseEvent> type, double x, double y) {
		mouse(node, type, x, y, MouseButton.PRIMARY, 1, false);
	}
}
