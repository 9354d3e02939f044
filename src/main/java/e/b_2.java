package e;

import com.jalderel.animation.slide.SlideContainer;

import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

/**
 * The base of every shape on the canvas: a group holding its shape. SKELETON: to be filled in.
 */
public abstract class b_2 extends Group {

	private static int count;

	protected final SlideContainer slides;
	private final String id = "shape" + (++count);
	private boolean selected;
	private Color color = Color.BLACK;
	private boolean stroked = true;
	private double size = 1;
	private b.b_2 moveMode = b.b_2.MOVE;

	protected b_2(SlideContainer slides) {
		this.slides = slides;
		setId(id);
	}

	public String p() {
		return id;
	}

	public void a(boolean select) {
		selected = select;
	}

	public boolean q() {
		return selected;
	}

	public boolean a(MouseEvent event, Point2D screenPoint) {
		Point2D local = screenToLocal(screenPoint);
		return local != null && getBoundsInLocal().contains(local);
	}

	public void a(double handleScale) {
	}

	public Color c() {
		return color;
	}

	public boolean b() {
		return stroked;
	}

	public double d() {
		return size;
	}

	public b.b_2 e() {
		return moveMode;
	}

	public void a(b.b_2 moveMode) {
		this.moveMode = moveMode;
	}

	public void a(Color color, double size) {
		this.color = color;
		this.size = size;
		this.stroked = true;
	}

	public void b(Color color, double size) {
		this.color = color;
		this.size = size;
		this.stroked = false;
	}

	/** A copy of this shape, not yet on a canvas. */
	public abstract b_2 f();
}
