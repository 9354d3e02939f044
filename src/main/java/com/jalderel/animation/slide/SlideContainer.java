package com.jalderel.animation.slide;

import b.SlideEvent;

import com.jalderel.animation.AnimationApplication;

import e.DraggableObject;
import e.SlideHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
 * The slides under the canvas. Each slide keeps a camera (the scroll pane's values), a zoom (the
 * canvas scale and shift), a duration, a number of runs, a sound, a voice and the moves and
 * rotations recorded on it while it is current; its thumbnail in the box makes it current when
 * clicked.
 */
public class SlideContainer extends ScrollPane implements SlideHandler {

	/** One slide. */
	private static final class Slide {
		/**
		 * In seconds, so a new slide plays for two seconds.
		 */
		double duration = 2;
		/**
		 * The timeline's cycle count: how many times the slide's moves and rotations play.
		 */
		int runs = 1;
		double vvalue;
		double hvalue;
		double scaleX = 1;
		double scaleY = 1;
		double translateX;
		double translateY;
		File sound;
		File voice;
		/**
		 * One entry per shape, with its values in the order they were recorded while dragging.
		 */
		final Map<DraggableObject, List<Point2D>> moves = new LinkedHashMap<>();
		final Map<DraggableObject, List<Double>> rotations = new LinkedHashMap<>();
		final ImageView image = new ImageView();
		final Button thumbnail = new Button(null, image);
	}

	private final List<Slide> slides = new ArrayList<>();
	/**
	 * Never null once the first slide is made, as deleting the last slide makes a new one.
	 */
	private Slide current;
	private AnchorPane canvas;
	private ScrollPane scrollPane;
	private HBox thumbnails;

	private Timeline timeline;
	private final List<MediaPlayer> players = new ArrayList<>();

	private TargetDataLine line;
	private Thread recorder;
	private File voice;
	/**
	 * Kept apart from current, as the user may change slides while recording.
	 */
	private Slide voiceSlide;

	/** Hands over the canvas and the scroll pane that shows it. */
	public void setCanvas(AnchorPane canvas, ScrollPane scrollPane) {
		this.canvas = canvas;
		this.scrollPane = scrollPane;
	}

	/** Hands over the box of thumbnails. */
	public void setThumbnails(HBox thumbnails) {
		this.thumbnails = thumbnails;
	}

	/**
	 * Makes the first slide. It runs before the window shows, so its thumbnail is taken once the
	 * window is up.
	 */
	public void createFirstSlide() {
		Slide slide = createSlide(0);
		// Before the window shows, the viewport has no size and takeThumbnail would return at
		// once.
		Platform.runLater(() -> takeThumbnail(slide));
	}

	/** The current slide's zoom, with the canvas shift that zooming around the pointer made. */
	public void setZoom(double scaleX, double scaleY) {
		current.scaleX = scaleX;
		current.scaleY = scaleY;
		// The canvas translate must already hold this zoom's shift when this is called.
		current.translateX = canvas.getTranslateX();
		current.translateY = canvas.getTranslateY();
	}

	/** Tells the slides about an event on a shape (null: on the canvas). */
	public void notifyEvent(DraggableObject shape, SlideEvent event) {
		if (event == SlideEvent.DELETE) {
			for (Slide slide : slides) {
				slide.moves.keySet().removeIf(s -> s == shape || shape == null && !isOnCanvas(s));
				slide.rotations.keySet().removeIf(s -> s == shape || shape == null && !isOnCanvas(s));
			}
		}
	}

	/** Records a move of the shape on the current slide: its translate x and y. */
	public void recordMove(DraggableObject shape, Point2D translate) {
		current.moves.computeIfAbsent(shape, s -> new ArrayList<>()).add(translate);
	}

	/** Records a rotation of the shape on the current slide: its rotate angle. */
	public void recordRotation(DraggableObject shape, double angle) {
		current.rotations.computeIfAbsent(shape, s -> new ArrayList<>()).add(angle);
	}

	/** Plays every slide from the first, one after another. */
	@Override
	public void play(boolean paths, boolean rotations, boolean audio) {
		// Timeline.stop does not run onFinished, so the chain of any earlier play ends here.
		stop();
		play(0, paths, rotations, audio);
	}

	/** Stops playing at once: the running slide and its sounds. */
	@Override
	public void stop() {
		if (timeline != null) {
			timeline.stop();
			timeline = null;
		}
		for (MediaPlayer player : players) {
			player.dispose();
		}
		players.clear();
	}

	/**
	 * Adds a slide after the current one, with the camera and zoom as they are, and makes it
	 * current. The current one's thumbnail is taken again first, to show what was drawn on it.
	 */
	@Override
	public void addSlide() {
		takeThumbnail(current);
		// The new slide goes right after the current one, e.g. at 2 when the current one is at 1.
		createSlide(slides.indexOf(current) + 1);
	}

	/**
	 * Deletes the current slide and its thumbnail; the next one (else the one before) becomes
	 * current. When the last one goes, a new first slide is made.
	 */
	@Override
	public void deleteSlide() {
		int index = slides.indexOf(current);
		slides.remove(index);
		thumbnails.getChildren().remove(current.thumbnail);
		if (slides.isEmpty()) {
			createSlide(0);
		} else {
			// Example: deleting the third of three slides leaves two, and the second becomes
			// current.
			makeCurrent(slides.get(Math.min(index, slides.size() - 1)));
		}
	}

	/** The current slide's camera; its thumbnail follows. */
	@Override
	public void setCamera(double vvalue, double hvalue) {
		current.vvalue = vvalue;
		current.hvalue = hvalue;
		takeThumbnail(current);
	}

	/** Starts recording the voice of the current slide from the default capture line. */
	@Override
	public void startRecording() {
		// 16 kHz, 16-bit, mono, signed, little-endian PCM.
		AudioFormat format = new AudioFormat(16000, 16, 1, true, false);
		try {
			line = AudioSystem.getTargetDataLine(format);
			line.open(format);
		} catch (LineUnavailableException ex) {
			ex.printStackTrace();
			line = null;
			// A failed open leaves line null, so stopRecording then does nothing.
			return;
		}
		voice = new File(AnimationApplication.getRootDir(), System.currentTimeMillis() + "_voice.wav");
		voiceSlide = current;
		// Locals, so the writer keeps this line and file even when the fields change.
		TargetDataLine recording = line;
		File file = voice;
		recorder = new Thread(() -> {
			try {
				// This write blocks until the line is stopped and closed, which is why it has its
				// own thread.
				AudioSystem.write(new AudioInputStream(recording), AudioFileFormat.Type.WAVE, file);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		});
		line.start();
		recorder.start();
	}

	/** Stops recording and keeps the WAV file as the voice of the slide it was recorded for. */
	@Override
	public void stopRecording() {
		if (line == null) {
			return;
		}
		line.stop();
		line.close();
		line = null;
		try {
			// Waits for the writer to finish the WAV file before it is handed to the slide.
			recorder.join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		voiceSlide.voice = voice;
	}

	/** The current slide's sound. */
	@Override
	public void setSound(File sound) {
		current.sound = sound;
	}

	@Override
	public void setDuration(double duration) {
		current.duration = duration;
	}

	@Override
	public double getDuration() {
		return current.duration;
	}

	@Override
	public void setSubAnimationTimes(int times) {
		current.runs = times;
	}

	@Override
	public int getSubAnimationTimes() {
		return current.runs;
	}

	/** Makes a slide at the index with the camera and zoom as they are, and its thumbnail. */
	private Slide createSlide(int index) {
		Slide slide = new Slide();
		slide.vvalue = scrollPane.getVvalue();
		slide.hvalue = scrollPane.getHvalue();
		slide.scaleX = canvas.getScaleX();
		slide.scaleY = canvas.getScaleY();
		slide.translateX = canvas.getTranslateX();
		slide.translateY = canvas.getTranslateY();
		// Thumbnails are 50 high, their width following the viewport's ratio.
		slide.image.setFitHeight(50);
		slide.image.setPreserveRatio(true);
		// A click takes the thumbnail of the slide left again, then makes this one current.
		slide.thumbnail.setOnAction(e -> {
			takeThumbnail(current);
			makeCurrent(slide);
		});
		// Slides and thumbnails go in at the same index, so the box order follows the list.
		slides.add(index, slide);
		thumbnails.getChildren().add(index, slide.thumbnail);
		makeCurrent(slide);
		// After makeCurrent, so the snapshot shows the restored camera and zoom.
		takeThumbnail(slide);
		return slide;
	}

	/** Takes the slide's thumbnail: the part of the canvas its camera shows. */
	private void takeThumbnail(Slide slide) {
		double width = scrollPane.getViewportBounds().getWidth();
		double height = scrollPane.getViewportBounds().getHeight();
		// Before layout the viewport has no size; the slide keeps its old image.
		if (width <= 0 || height <= 0) {
			return;
		}
		// With the scroll pane's default range of 0 to 1: a 2000 wide canvas, an 800 wide viewport
		// and hvalue 0.5 give x = 600.
		double x = Math.max(0, canvas.getLayoutBounds().getWidth() - width) * slide.hvalue;
		double y = Math.max(0, canvas.getLayoutBounds().getHeight() - height) * slide.vvalue;
		SnapshotParameters parameters = new SnapshotParameters();
		parameters.setViewport(new Rectangle2D(x, y, width, height));
		slide.image.setImage(canvas.snapshot(parameters, null));
	}

	/** Makes the slide current: marks its thumbnail and brings back its camera and zoom. */
	private void makeCurrent(Slide slide) {
		current = slide;
		for (Slide other : slides) {
			other.thumbnail.setStyle("-fx-border-width: 3; -fx-border-color: "
					+ (other == slide ? "#6A5ACD" : "transparent"));
		}
		scrollPane.setVvalue(slide.vvalue);
		scrollPane.setHvalue(slide.hvalue);
		canvas.setScaleX(slide.scaleX);
		canvas.setScaleY(slide.scaleY);
		canvas.setTranslateX(slide.translateX);
		canvas.setTranslateY(slide.translateY);
		// Handles shrink by the zoom to keep their size on screen, e.g. a zoom of 2 gives a handle
		// scale of 0.5.
		for (Node node : canvas.getChildren()) {
			if (node instanceof DraggableObject) {
				((DraggableObject) node).setHandleScale(1.0d / slide.scaleX);
			}
		}
	}

	/** True while the shape is on the canvas. */
	private boolean isOnCanvas(Node shape) {
		while (shape != null && shape != canvas) {
			shape = shape.getParent();
		}
		return shape != null;
	}

	/**
	 * Plays the slide at the index, then the next: its camera and zoom, its sound and voice, and
	 * its recorded moves and rotations spread evenly over its duration, as many runs as it has.
	 */
	private void play(int index, boolean paths, boolean rotations, boolean audio) {
		// Past the last slide the chain ends and nothing is playing.
		if (index >= slides.size()) {
			timeline = null;
			return;
		}
		Slide slide = slides.get(index);
		makeCurrent(slide);
		// This frame makes the slide last its full duration even with nothing recorded.
		Timeline slideTimeline = new Timeline(new KeyFrame(Duration.seconds(slide.duration)));
		if (paths) {
			slide.moves.forEach((shape, points) -> {
				for (int i = 0; i < points.size(); i++) {
					slideTimeline.getKeyFrames().add(new KeyFrame(timeOf(slide, i, points.size()),
							new KeyValue(shape.translateXProperty(), points.get(i).getX()),
							new KeyValue(shape.translateYProperty(), points.get(i).getY())));
				}
			});
		}
		if (rotations) {
			slide.rotations.forEach((shape, angles) -> {
				for (int i = 0; i < angles.size(); i++) {
					slideTimeline.getKeyFrames().add(new KeyFrame(timeOf(slide, i, angles.size()),
							new KeyValue(shape.rotateProperty(), angles.get(i))));
				}
			});
		}
		if (audio) {
			// Sound and voice start with the slide and play once, whatever its runs.
			for (File file : new File[] { slide.sound, slide.voice }) {
				if (file != null) {
					MediaPlayer player = new MediaPlayer(new Media(file.toURI().toString()));
					players.add(player);
					player.play();
				}
			}
		}
		slideTimeline.setCycleCount(slide.runs);
		slideTimeline.setOnFinished(e -> {
			// Disposes this slide's players, after all its runs, before the next slide starts its
			// own.
			stop();
			play(index + 1, paths, rotations, audio);
		});
		timeline = slideTimeline;
		slideTimeline.play();
	}

	/**
	 * When the i-th of n recorded values is reached: evenly spread, the last at the end. None is at
	 * the start, as a timeline does not set a value that only a key frame at zero holds.
	 */
	private static Duration timeOf(Slide slide, int i, int n) {
		// Example: a 2-second slide with four values reaches them at 0.5, 1, 1.5 and 2 seconds.
		return Duration.seconds(slide.duration * (i + 1) / n);
	}
}
