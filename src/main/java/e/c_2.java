package e;

import java.io.File;

/**
 * The slide handler: what the slide panel does to the slides.
 */
public interface c_2 {

	/** Plays the slides in order, with their recorded paths, rotations and sound as asked. */
	void a(boolean paths, boolean rotations, boolean audio);

	/** Stops playing. */
	void e();

	/** Adds a slide after the current one and makes it current. */
	void b();

	/** Deletes the current slide. */
	void c();

	/** The current slide's camera, as the scroll pane's values. */
	void a(double vvalue, double hvalue);

	/** Starts recording the current slide's voice. */
	void f();

	/** Stops recording and keeps the voice on the current slide. */
	void g();

	/** The current slide's sound. */
	void a(File sound);

	/** The current slide's duration in seconds. */
	void a(double duration);

	double d();

	/** How many times the current slide's animation runs. */
	void a(int times);

	int j();
}
