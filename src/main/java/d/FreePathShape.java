package d;

import com.jalderel.animation.slide.SlideContainer;

import e.DraggableObject;

import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.shape.Polyline;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;

/**
 * A free path through points. A path of a composed picture is held by its group and does not drag
 * on its own.
 */
public class FreePathShape extends DraggableObject {

	private final List<Point2D> points;
	private final boolean composed;

	public FreePathShape(SlideContainer slides, List<Point2D> points, boolean composed) {
		super(slides);
		// Kept for copies, which get this same list.
		this.points = points;
		this.composed = composed;
		Polyline line = new Polyline();
		for (Point2D point : points) {
			line.getPoints().addAll(point.getX(), point.getY());
		}
		// Round caps and joins smooth the corners of a hand-drawn path.
		line.setStrokeLineCap(StrokeLineCap.ROUND);
		line.setStrokeLineJoin(StrokeLineJoin.ROUND);
		setBody(line);
		if (composed) {
			// With no handlers, presses and drags bubble up to the group that holds the path.
			setOnMousePressed(null);
			setOnMouseDragged(null);
			setOnMouseReleased(null);
		}
	}

	@Override
	public DraggableObject copy() {
		return copyStateTo(new FreePathShape(slides, points, composed));
	}
}
