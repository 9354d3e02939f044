/*
 * A line whose ends are bound to the four given properties, with a handle on each end that sets
 * them when dragged. A handle drag therefore reshapes the line at once.
 */
package d;

import com.jalderel.animation.slide.SlideContainer;

import e.DraggableObject;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.shape.Line;

/**
 * A line between two ends, each with a handle.
 */
public class LineShape extends DraggableObject {

	private final DoubleProperty x1;
	private final DoubleProperty y1;
	private final DoubleProperty x2;
	private final DoubleProperty y2;

	public LineShape(SlideContainer slides, DoubleProperty x1, DoubleProperty y1, DoubleProperty x2, DoubleProperty y2) {
		// The properties are kept, not copied, so whoever passed them shares them with the line.
		super(slides);
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		Line line = new Line();
		line.startXProperty().bind(x1);
		line.startYProperty().bind(y1);
		line.endXProperty().bind(x2);
		line.endYProperty().bind(y2);
		setBody(line);
		// Handles are added after the body and its frame, so they are drawn on top and can be
		// grabbed.
		addHandle(x1, y1);
		addHandle(x2, y2);
	}

	@Override
	public DraggableObject copy() {
		// The copy gets new properties holding the current values, so its handles never move this
		// line.
		return copyStateTo(new LineShape(slides, new SimpleDoubleProperty(x1.get()), new SimpleDoubleProperty(y1.get()),
				new SimpleDoubleProperty(x2.get()), new SimpleDoubleProperty(y2.get())));
	}
}
