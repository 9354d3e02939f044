package f;

/**
 * A point of a traced line: type 0 starts a new path.
 */
public class Coordinate {

	/**
	 * Filled only by Gson from the server's JSON; the class has no setters and no constructor
	 * taking values.
	 */
	private double x;
	private double y;
	private int type;

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public int getType() {
		return type;
	}
}
