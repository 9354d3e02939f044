package e;

import b.MoveMode;

import com.jalderel.animation.slide.SlideContainer;
import com.jalderel.animation.views.PrimaryPresenter;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.DoubleProperty;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.scene.transform.Shear;
import javafx.scene.transform.Transform;

/**
 * The base of every shape on the canvas: a group holding the drawn node (its body), a dashed frame
 * and the handles shown while selected. Dragging the shape does what its move mode says.
 */
public abstract class DraggableObject extends Group {

	/**
	 * Handle radius in screen pixels; the handle scale keeps it so under zoom.
	 */
	private static final double RADIUS = 5;
	/**
	 * Snap distance in scene pixels, so it stays the same on screen at any zoom.
	 */
	private static final double STICK = 5;
	private static int count;

	protected final SlideContainer slides;
	/**
	 * Numbered in creation order, copies included, e.g. shape1, shape2.
	 */
	private final String id = "shape" + (++count);
	private final Rectangle frame = new Rectangle();
	private final List<Circle> handles = new ArrayList<Circle>();
	private Node body;
	/**
	 * The inverse of the canvas zoom; 1 when not zoomed.
	 */
	private double scale = 1;
	private boolean selected;
	private Color color = Color.BLACK;
	private boolean stroked = true;
	private double size = 1;
	private MoveMode moveMode = MoveMode.MOVE;

	// The drag under way: where it started and the values the shape had then.
	private Point2D pressScene;
	private Point2D pressParent;
	private double startX;
	private double startY;
	private double startRotate;
	private double startShearX;
	private double startShearY;
	private boolean flipped;

	protected DraggableObject(SlideContainer slides) {
		this.slides = slides;
		setId(id);
		frame.setFill(null);
		frame.setStroke(Color.DODGERBLUE);
		frame.getStrokeDashArray().addAll(4.0, 3.0);
		frame.setVisible(false);
		setOnMousePressed(this::onPressed);
		setOnMouseDragged(this::onDragged);
		setOnMouseReleased(this::onReleased);
	}

	/** Sets the drawn node; the frame follows its bounds. */
	protected void setBody(Node body) {
		this.body = body;
		// The shape is grabbed anywhere in its bounds, as the hit test selects it there.
		body.setPickOnBounds(true);
		// The frame draws above the body, and handles added later draw above both.
		getChildren().addAll(body, frame);
		// The frame follows the body on every change of its bounds.
		body.boundsInParentProperty().addListener((obs, oldValue, newValue) -> updateFrame());
		updateFrame();
	}

	/** Adds a handle on the point: dragging it moves the point. */
	protected void addHandle(DoubleProperty x, DoubleProperty y) {
		Circle handle = new Circle(RADIUS * scale, Color.WHITE);
		handle.setStroke(Color.DODGERBLUE);
		handle.centerXProperty().bind(x);
		handle.centerYProperty().bind(y);
		handle.setVisible(selected);
		handle.setOnMouseDragged(event -> {
			// Scene to local, so the point is in the same space as the shape's own coordinates.
			Point2D point = sceneToLocal(event.getSceneX(), event.getSceneY());
			x.set(point.getX());
			y.set(point.getY());
			// Consumed, so dragging a handle reshapes the shape without moving it.
			event.consume();
		});
		handles.add(handle);
		getChildren().add(handle);
	}

	private void updateFrame() {
		Bounds bounds = body.getBoundsInParent();
		// The frame stands one screen pixel clear of the handles: at scale 0.5 the pad is 3.
		double pad = (RADIUS + 1) * scale;
		frame.setX(bounds.getMinX() - pad);
		frame.setY(bounds.getMinY() - pad);
		frame.setWidth(bounds.getWidth() + 2 * pad);
		frame.setHeight(bounds.getHeight() + 2 * pad);
		frame.setStrokeWidth(scale);
	}

	public String getShapeId() {
		return id;
	}

	public void setSelected(boolean select) {
		selected = select;
		frame.setVisible(select);
		for (Circle handle : handles) {
			handle.setVisible(select);
		}
	}

	public boolean isSelected() {
		return selected;
	}

	/** True when the screen point falls on the drawn shape. */
	public boolean isHit(MouseEvent event, Point2D screenPoint) {
		// A shape not shown in a window has no local point for the screen point and is never hit.
		Point2D local = screenToLocal(screenPoint);
		return local != null && body.getBoundsInParent().contains(local);
	}

	/** The handles' scale, the inverse of the zoom, so they keep their size on screen. */
	public void setHandleScale(double handleScale) {
		scale = handleScale;
		for (Circle handle : handles) {
			// Example: at zoom 2 the scale is 0.5 and the radius 2.5, which is five pixels on
			// screen.
			handle.setRadius(RADIUS * scale);
			handle.setStrokeWidth(scale);
		}
		updateFrame();
	}

	public Color getColor() {
		return color;
	}

	public boolean isStroked() {
		return stroked;
	}

	public double getSize() {
		return size;
	}

	public MoveMode getMoveMode() {
		return moveMode;
	}

	public void setMoveMode(MoveMode moveMode) {
		this.moveMode = moveMode;
	}

	/** Stroke style: stroke colour and width, no fill. */
	public void setStrokeStyle(Color color, double size) {
		applyStyle(color, size, true);
	}

	/** Fill style: filled, no stroke. */
	public void setFillStyle(Color color, double size) {
		applyStyle(color, size, false);
	}

	protected void applyStyle(Color color, double size, boolean stroked) {
		this.color = color;
		this.size = size;
		this.stroked = stroked;
		// A body that is not a Shape, such as a picture, only records the style.
		if (body instanceof Shape) {
			Shape shape = (Shape) body;
			// A line has no inside, so it keeps its stroke when filled.
			shape.setStroke(stroked || shape instanceof Line ? color : null);
			shape.setStrokeWidth(size);
			shape.setFill(stroked ? null : color);
		}
	}

	/** A copy of this shape, not yet on a canvas. */
	public abstract DraggableObject copy();

	/** Gives the copy this shape's style, mode and transforms. */
	protected DraggableObject copyStateTo(DraggableObject copy) {
		// Runs the copy's own applyStyle, so a subclass restyles its parts too.
		copy.applyStyle(color, size, stroked);
		copy.moveMode = moveMode;
		copy.setHandleScale(scale);
		copy.setTranslateX(getTranslateX());
		copy.setTranslateY(getTranslateY());
		copy.setRotate(getRotate());
		copy.setScaleX(getScaleX());
		copy.setScaleY(getScaleY());
		for (Transform transform : getTransforms()) {
			// Cloned, so changing the copy's shear leaves this shape's alone.
			copy.getTransforms().add(transform.clone());
		}
		return copy;
	}

	/** The centre of the drawn shape, in the scene. */
	private Point2D getSceneCentre() {
		Bounds bounds = body.getBoundsInParent();
		return localToScene(bounds.getCenterX(), bounds.getCenterY());
	}

	/** The shear of the shape, made on first use with its pivot at the shape's centre. */
	private Shear getShear() {
		for (Transform transform : getTransforms()) {
			if (transform instanceof Shear) {
				return (Shear) transform;
			}
		}
		Bounds bounds = body.getBoundsInParent();
		// The pivot is the body's centre when the shear is first made, and it stays there.
		Shear shear = new Shear(0, 0, bounds.getCenterX(), bounds.getCenterY());
		getTransforms().add(shear);
		return shear;
	}

	private void onPressed(MouseEvent event) {
		pressScene = new Point2D(event.getSceneX(), event.getSceneY());
		// The start point in the parent's space, which each drag is measured against.
		pressParent = getParent().sceneToLocal(pressScene);
		startX = getTranslateX();
		startY = getTranslateY();
		startRotate = getRotate();
		// The shear is looked up, and so made, only in shear mode.
		if (moveMode == MoveMode.SHEER) {
			startShearX = getShear().getX();
			startShearY = getShear().getY();
		}
		// Each press allows one flip.
		flipped = false;
		event.consume();
	}

	private void onDragged(MouseEvent event) {
		// The presenter must exist before any shape is dragged.
		PrimaryPresenter presenter = PrimaryPresenter.PRIMARY_PRESENTER;
		Point2D scene = new Point2D(event.getSceneX(), event.getSceneY());
		// The drag in the canvas's coordinates, so it follows the pointer when zoomed.
		Point2D delta = getParent().sceneToLocal(scene).subtract(pressParent);
		switch (moveMode) {
		case MOVE:
			setTranslateX(startX + delta.getX());
			setTranslateY(startY + delta.getY());
			alignToNearest(presenter);
			if (presenter.isRecordPath()) {
				// Recorded after snapping, so playback shows the snapped place.
				slides.recordMove(this, new Point2D(getTranslateX(), getTranslateY()));
			}
			break;
		case ROTATE_COCKWISE:
		case ROTATE_UNCOCKWISE:
			// One degree for each pixel dragged.
			double angle = scene.distance(pressScene);
			setRotate(moveMode == MoveMode.ROTATE_COCKWISE ? startRotate + angle : startRotate - angle);
			if (presenter.isRecordRotate()) {
				slides.recordRotation(this, getRotate());
			}
			break;
		case SHEER:
			Bounds bounds = body.getBoundsInParent();
			// A drag as wide as the body shears it by 1.
			getShear().setX(startShearX + delta.getX() / bounds.getWidth());
			getShear().setY(startShearY + delta.getY() / bounds.getHeight());
			break;
		default:
			// A flip happens once for each drag.
			if (!flipped) {
				flipped = true;
				if (moveMode == MoveMode.FLIP_UPDOWN) {
					// Negating the scale flips the shape about its centre.
					setScaleY(-getScaleY());
				} else {
					setScaleX(-getScaleX());
				}
			}
		}
		event.consume();
	}

	/** Shows the guides against the nearest other shape, snapping to it first when asked. */
	private void alignToNearest(PrimaryPresenter presenter) {
		Point2D mine = getSceneCentre();
		Point2D theirs = null;
		// Only sibling shapes are compared, by their centres in the scene.
		for (Node node : getParent().getChildrenUnmodifiable()) {
			if (node instanceof DraggableObject && node != this) {
				Point2D centre = ((DraggableObject) node).getSceneCentre();
				if (theirs == null || centre.distance(mine) < theirs.distance(mine)) {
					theirs = centre;
				}
			}
		}
		// With no other shape, no guides are drawn.
		if (theirs == null) {
			return;
		}
		if (presenter.getStickOption()) {
			Point2D gap = getParent().sceneToLocal(theirs).subtract(getParent().sceneToLocal(mine));
			// The test is in scene pixels and the jump in parent units, so when the centres are
			// under 5 pixels apart they line up exactly.
			if (Math.abs(theirs.getX() - mine.getX()) < STICK) {
				setTranslateX(getTranslateX() + gap.getX());
			}
			if (Math.abs(theirs.getY() - mine.getY()) < STICK) {
				setTranslateY(getTranslateY() + gap.getY());
			}
			// Measured again so the guides start from the snapped place.
			mine = getSceneCentre();
		}
		presenter.alignDraw(mine.getX(), mine.getY(), theirs.getX(), theirs.getY());
	}

	private void onReleased(MouseEvent event) {
		// Guides show only while a shape is dragged.
		PrimaryPresenter.PRIMARY_PRESENTER.hideAlign();
		event.consume();
	}
}
