package b;

/**
 * The events that the slide container is told about.
 */
public enum SlideEvent {
	/**
	 * A DELETE with a null shape drops the recordings of every shape no longer on the canvas.
	 */
	DELETE
}
