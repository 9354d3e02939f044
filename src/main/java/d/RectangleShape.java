/*
 * A rectangle between two corner properties, each with a handle. Position and size are bindings on
 * the corners, so dragging either handle reshapes it at once.
 */
package d;

import com.jalderel.animation.slide.SlideContainer;

import e.DraggableObject;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.shape.Rectangle;

/**
 * A rectangle between two corners, each with a handle.
 */
public class RectangleShape extends DraggableObject {

	private final DoubleProperty x1;
	private final DoubleProperty y1;
	private final DoubleProperty x2;
	private final DoubleProperty y2;

	public RectangleShape(SlideContainer slides, DoubleProperty x1, DoubleProperty y1, DoubleProperty x2, DoubleProperty y2) {
		super(slides);
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		Rectangle rect = new Rectangle();
		// A drag up or to the left gives a second corner before the first.
		rect.xProperty().bind(Bindings.min(x1, x2));
		rect.yProperty().bind(Bindings.min(y1, y2));
		// Max minus min is never negative: corners at x 50 and x 20 give x 20 and a width of 30.
		rect.widthProperty().bind(Bindings.max(x1, x2).subtract(Bindings.min(x1, x2)));
		rect.heightProperty().bind(Bindings.max(y1, y2).subtract(Bindings.min(y1, y2)));
		setBody(rect);
		// Added after the body, so the handles are drawn over it.
		addHandle(x1, y1);
		addHandle(x2, y2);
	}

	@Override
	public DraggableObject copy() {
		// The copy gets new properties with the current values, so its handles move only the copy.
		return copyStateTo(new RectangleShape(slides, new SimpleDoubleProperty(x1.get()), new SimpleDoubleProperty(y1.get()),
				new SimpleDoubleProperty(x2.get()), new SimpleDoubleProperty(y2.get())));
	}
}
