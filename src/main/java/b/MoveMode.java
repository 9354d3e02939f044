package b;

/**
 * What dragging a shape does.
 */
public enum MoveMode {
	/**
	 * FLIP_UPDOWN and FLIP_LEFTRIGHT flip once per drag; the rotations turn one degree per pixel.
	 */
	MOVE, ROTATE_COCKWISE, ROTATE_UNCOCKWISE, SHEER, FLIP_UPDOWN, FLIP_LEFTRIGHT
}
