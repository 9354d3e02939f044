package e;

import java.io.File;

/**
 * The slide handler: what the slide panel does to the slides.
 */
public interface SlideHandler {

	/** Plays the slides in order, with their recorded paths, rotations and sound as asked. */
	void play(boolean paths, boolean rotations, boolean audio);

	/** Stops playing. */
	void stop();

	/** Adds a slide after the current one and makes it current. */
	void addSlide();

	/** Deletes the current slide. */
	void deleteSlide();

	/** The current slide's camera, as the scroll pane's values. */
	void setCamera(double vvalue, double hvalue);

	/** Starts recording the current slide's voice. */
	void startRecording();

	/** Stops recording and keeps the voice on the current slide. */
	void stopRecording();

	/** The current slide's sound. */
	void setSound(File sound);

	/** The current slide's duration in seconds. */
	void setDuration(double duration);

	/**
	 * The duration, in seconds, of whichever slide is current when asked, as setDuration left it.
	 */
	double getDuration();

	/** How many times the current slide's animation runs. */
	void setSubAnimationTimes(int times);

	/**
	 * The run count of the slide that is current when asked, as setSubAnimationTimes left it.
	 */
	int getSubAnimationTimes();
}
