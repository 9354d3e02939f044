/*
 * Tests the slide panel against the SlideContainer in PrimaryPresenter.SLIDE_CONTAINER, reading
 * its private current and slides fields and each slide's fields by reflection. panel() opens the
 * panel from the first app bar action and finds its controls in the glass pane by the bundle's
 * texts, and dialog() fires a button later and polls for the other Stage it opens. All tests share
 * one running application and its slides, so each test reads the current slide afresh and some put
 * the camera, zoom or panel back at their end.
 */
package com.jalderel.animation;

import static org.junit.jupiter.api.Assertions.*;

import com.gluonhq.charm.down.ServiceFactory;
import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.PicturesService;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.jalderel.animation.slide.SlideContainer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.robot.Robot;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;

import sun.misc.Unsafe;

class SlidesTest extends AppTestBase {

	static SlideContainer slides() {
		return com.jalderel.animation.views.PrimaryPresenter.SLIDE_CONTAINER;
	}

	static Object current() throws Exception {
		return field(slides(), "current");
	}

	static List<Object> all() throws Exception {
		return field(slides(), "slides");
	}

	static Parent glass() {
		return MobileApplication.getInstance().getGlassPane();
	}

	/** Opens the panel from the app bar; finds a button by the text's key, else the i-th text field. */
	static <T extends Node> T panel(String key, int i) throws Exception {
		// The panel is opened anew on each call so its controls are showing before the lookup.
		run(((Button) MobileApplication.getInstance().getAppBar().getActionItems().get(0))::fire);
		return fx(() -> find(glass(), key == null ? null : a.Messages.getBundle().getString(key), i));
	}

	@SuppressWarnings("unchecked")
	static <T extends Node> T find(Parent root, String text, int i) {
		// Without text the i-th text field is taken; with text, the i-th button with that label; a
		// missing one throws from get().
		return (T) root.lookupAll(text == null ? ".text-field" : ".button").stream()
				.filter(n -> text == null || text.equals(((Button) n).getText())).skip(i).findFirst().get();
	}

	/** Fires the button without waiting, and gives the dialog window it opens. */
	static Parent dialog(Button button) throws Exception {
		// The main window is noted first so the dialog is the first other Stage; after ten seconds
		// without one the result is null.
		Window main = fx(() -> glass().getScene().getWindow());
		Platform.runLater(button::fire);
		Parent root = null;
		for (int i = 0; i < 100 && root == null; i++) {
			Thread.sleep(100);
			root = fx(() -> Window.getWindows().stream().filter(w -> w != main && w instanceof Stage)
					.map(w -> w.getScene().getRoot()).findFirst().orElse(null));
		}
		return root;
	}

	@Test
	void addSlideKeepsTheCameraOfTheArrowsAndAThumbnailMakesASlideCurrent() throws Exception {
		ScrollPane scroll = field(presenter, "scrollPane");
		HBox thumbnails = field(presenter, "slideContainer");
		Object first = current();
		int size = all().size();
		Parent root = dialog(panel("button.adddSlideButton.text", 0));
		Object added = current();
		double h = field(added, "hvalue"), v = field(added, "vvalue");
		// Each arrow moves the new slide's camera by 0.01, seen in its hvalue and vvalue.
		run(((Button) find(root, "\u25c0", 0))::fire);
		run(((Button) find(root, "\u25b2", 0))::fire);
		// The added slide sits right after the slide that was current before adding.
		assertEquals(all().indexOf(first) + 1, all().indexOf(added));
		assertEquals(h + 0.01, (double) field(added, "hvalue"), 1e-9);
		assertEquals(v + 0.01, (double) field(added, "vvalue"), 1e-9);
		assertNotNull(fx(() -> ((ImageView) field(added, "image")).getImage()));
		run(((Button) find(root, a.Messages.getBundle().getString("dialog.ok"), 0))::fire);
		assertEquals(size + 1, (int) fx(() -> thumbnails.getChildren().size()));
		// Thumbnails follow the slides' order, so the first slide's index picks its thumbnail, and
		// making it current brings back its camera.
		run(((Button) thumbnails.getChildren().get(all().indexOf(first)))::fire);
		assertSame(first, current());
		assertEquals((double) field(first, "hvalue"), (double) fx(scroll::getHvalue));
	}

	@Test
	void deleteSlideTakesTheCurrentOneAndItsThumbnailAndKeepsOneSlide() throws Exception {
		HBox thumbnails = field(presenter, "slideContainer");
		// A slide is added first so the loop deletes at least once.
		run(slides()::addSlide);
		while (all().size() > 1) {
			Object gone = current();
			run(((Button) panel("button.deleteSlideButton.text", 0))::fire);
			assertFalse(all().contains(gone));
			assertFalse(fx(() -> thumbnails.getChildren().contains(field(gone, "thumbnail"))));
			assertTrue(all().contains(current()));
		}
		// Deleting the last slide keeps it and its thumbnail.
		run(((Button) panel("button.deleteSlideButton.text", 0))::fire);
		assertEquals(1, all().size());
		assertEquals(1, fx(thumbnails.getChildren()::size));
	}

	@Test
	void durationAndRunsAreKeptWhenValidAndOtherwiseToasted() throws Exception {
		String[] values = { "3.5", "3", "0", "x" };
		for (int i = 0; i < 4; i++) {
			// Fields alternate: even rounds write the duration (field 0), odd rounds the runs
			// (field 1); 3.5 and 3 are kept, while 0 and x are refused with a toast.
			TextField text = panel(null, i % 2);
			String value = values[i];
			run(() -> {
				// Earlier toasts are hidden so the check sees only this round's; the apply button
				// is the second child of the field's row.
				toasts().forEach(toast -> toast.getScene().getWindow().hide());
				text.setText(value);
				((Button) ((HBox) text.getParent()).getChildren().get(1)).fire();
			});
			assertEquals(i > 1, fx(() -> !toasts().isEmpty()));
		}
		assertEquals(3.5, slides().getDuration());
		assertEquals(3, slides().getSubAnimationTimes());
		TextField duration = panel(null, 0);
		assertEquals("3.5", fx(duration::getText));
		assertEquals("3", fx(() -> ((TextField) find(glass(), null, 1)).getText()));
		run(() -> MobileApplication.getInstance().hideLayer("SlideSetting"));
	}

	@Test
	void holdingRecordKeepsAWavVoiceOnTheCurrentSlide() throws Exception {
		Button record = panel("button.recordVoiceButton.text", 0);
		// A Robot press is used because the voice is recorded while the button is held; 2.5 s of
		// holding and 0.5 s after release pass before the slide's voice is read.
		Robot robot = fx(Robot::new);
		run(() -> {
			Bounds b = record.localToScreen(record.getBoundsInLocal());
			robot.mouseMove(b.getCenterX(), b.getCenterY());
			robot.mousePress(MouseButton.PRIMARY);
		});
		Thread.sleep(2500);
		run(() -> robot.mouseRelease(MouseButton.PRIMARY));
		Thread.sleep(500);
		File voice = fx(() -> field(current(), "voice"));
		assertEquals(AnimationApplication.getRootDir(), voice.getParentFile());
		assertTrue(AudioSystem.getAudioFileFormat(voice).getFrameLength() > 0);
	}

	@Test
	void soundFromThePageIsDownloadedForTheCurrentSlide() throws Exception {
		File wav = Files.createTempDirectory("web").resolve("beep.wav").toFile();
		// 16000 bytes of 16-bit mono at 8000 Hz make 8000 frames, one second of silence.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]),
				new AudioFormat(8000, 16, 1, true, false), 8000), AudioFileFormat.Type.WAVE, wav);
		Parent root = dialog(panel("button.soundButton.text", 0));
		WebView web = fx(() -> (WebView) root.lookup(".web-view"));
		run(() -> web.getEngine().loadContent("<audio src='" + wav.toURI() + "'></audio>"));
		for (int i = 0; i < 50 && !"1".equals(fx(() -> "" + web.getEngine()
				.executeScript("document.getElementsByTagName('audio').length"))); i++) {
			Thread.sleep(100);
		}
		run(((Button) find(root, a.Messages.getBundle().getString("dialog.audioselect.fromweb"), 0))::fire);
		File sound = field(current(), "sound");
		assertEquals(AnimationApplication.getRootDir(), sound.getParentFile());
		assertEquals(wav.length(), sound.length());
	}

	@Test
	void onIosAPictureFromTheGalleryIsNotTakenAsTheSound() throws Exception {
		File photo = Files.createTempFile("photo", ".png").toFile();
		// The registered factory makes the pictures service give a 1 x 1 image and a PNG file from
		// the gallery.
		Services.registerServiceFactory(new ServiceFactory<PicturesService>() {
			public Class<PicturesService> getServiceType() {
				return PicturesService.class;
			}

			public Optional<PicturesService> getInstance() {
				return Optional.of(new PicturesService() {
					public Optional<Image> loadImageFromGallery() {
						return Optional.of(new WritableImage(1, 1));
					}

					public Optional<File> getImageFile() {
						return Optional.of(photo);
					}
				});
			}
		});
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Unsafe unsafe = (Unsafe) theUnsafe.get(null);
		// Platform.current is a static field, so it is written at the static base and offset
		// Unsafe reports for it.
		Field platform = com.gluonhq.charm.down.Platform.class.getDeclaredField("current");
		Object base = unsafe.staticFieldBase(platform);
		long offset = unsafe.staticFieldOffset(platform);
		Object sound = field(current(), "sound");
		unsafe.putObject(base, offset, com.gluonhq.charm.down.Platform.IOS);
		try {
			Parent root = dialog(panel("button.soundButton.text", 0));
			run(((Button) find(root, a.Messages.getBundle().getString("dialog.audioselect.fromlocal"), 0))::fire);
		} finally {
			// DESKTOP is put back even if opening or choosing fails, so later tests run as on the
			// desktop.
			unsafe.putObject(base, offset, com.gluonhq.charm.down.Platform.DESKTOP);
		}
		// Choosing from the gallery on iOS leaves the slide's sound unchanged.
		assertEquals(sound, field(current(), "sound"));
	}

	@Test
	void playRunsTheMovesAndRotationsRecordedByDragsWithCameraAndZoomAndStopEndsAtOnce() throws Exception {
		AnchorPane canvas = field(presenter, "TheCanvas");
		ScrollPane scroll = field(presenter, "scrollPane");
		HBox thumbnails = field(presenter, "slideContainer");
		CheckBox path = field(field(presenter, "toolButton"), "recordPath");
		CheckBox rotate = field(field(presenter, "toolButton"), "recordRotate");
		ComboBox<String> mode = field(presenter, "moveModel");
		run(() -> {
			((Button) thumbnails.getChildren().get(0)).fire();
			// Half-second slides running once, camera (0.2, 0.3) and zoom 1.5, with paths and
			// rotations recorded while dragging.
			slides().setDuration(0.5);
			slides().setSubAnimationTimes(1);
			slides().setCamera(0.2, 0.3);
			slides().setZoom(1.5, 1.5);
			path.setSelected(true);
			rotate.setSelected(true);
		});
		// draw() needs only the shared presenter, so a bare ShapesTest instance serves without its
		// clear().
		e.DraggableObject shape = new ShapesTest().draw("rectButton", 10, 10, 60, 40);
		ShapesTest.drag(shape, 100, 50);
		// Two drags of (100, 50) record a move to (200, 100); the rotating mode then records a
		// turn to 90 for a drag of 90.
		ShapesTest.drag(shape, 100, 50);
		run(() -> mode.setValue(mode.getItems().get(1)));
		ShapesTest.drag(shape, 90, 0);
		run(() -> {
			mode.setValue(mode.getItems().get(0));
			path.setSelected(false);
			rotate.setSelected(false);
			// X and the angle go back to 0 while Y stays at 100, so the play has to restore them.
			shape.setTranslateX(0);
			shape.setRotate(0);
		});
		Button play = panel("button.playSlide.text", 0);
		run(play::fire);
		// setCamera takes vvalue first, so the scroll pane shows vertical 0.2 and horizontal 0.3.
		assertEquals(new Point2D(0.2, 0.3), fx(() -> new Point2D(scroll.getVvalue(), scroll.getHvalue())));
		assertEquals(1.5, (double) fx(canvas::getScaleY));
		run(((Button) panel("button.stopPlay.text", 0))::fire);
		// 700 ms is past the half-second slide, so X under 150 shows stop ended the play before
		// the move finished.
		Thread.sleep(700);
		assertTrue(fx(shape::getTranslateX) < 150);
		run(play::fire);
		for (int i = 0; i < 30 && fx(shape::getTranslateX) != 200; i++) {
			Thread.sleep(100);
		}
		assertEquals(List.of(200.0, 100.0, 90.0), fx(() -> List.of(shape.getTranslateX(), shape.getTranslateY(), shape.getRotate())));
		Button delete = field(presenter, "deletButton");
		run(() -> {
			// Stops, resets the first slide's camera and zoom and deletes the selected shape,
			// after which the slide's recorded moves print as empty.
			slides().stop();
			((Button) thumbnails.getChildren().get(0)).fire();
			slides().setCamera(0.5, 0.5);
			slides().setZoom(1, 1);
			((Button) thumbnails.getChildren().get(0)).fire();
			delete.fire();
		});
		assertEquals("{}", "" + field(all().get(0), "moves"));
	}
}
