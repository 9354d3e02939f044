package d;

import com.jalderel.animation.slide.SlideContainer;

import e.DraggableObject;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.shape.Ellipse;

/**
 * An ellipse from its centre and radii, with a handle on its box's corner that changes the radii.
 */
public class EllipseShape extends DraggableObject {

	private final Ellipse ellipse;

	public EllipseShape(SlideContainer slides, double centerX, double centerY, double radiusX, double radiusY) {
		super(slides);
		// A drag up or to the left gives negative radii.
		DoubleProperty cornerX = new SimpleDoubleProperty(centerX + Math.abs(radiusX));
		// The corner starts at the box's lower right, whatever the sign of the given radii.
		DoubleProperty cornerY = new SimpleDoubleProperty(centerY + Math.abs(radiusY));
		ellipse = new Ellipse(centerX, centerY, 0, 0);
		// The centre stays fixed and the radii are the handle's distance from it, e.g. a corner 30
		// left of the centre gives a radius of 30.
		ellipse.radiusXProperty().bind(Bindings.createDoubleBinding(() -> Math.abs(cornerX.get() - centerX), cornerX));
		ellipse.radiusYProperty().bind(Bindings.createDoubleBinding(() -> Math.abs(cornerY.get() - centerY), cornerY));
		setBody(ellipse);
		addHandle(cornerX, cornerY);
	}

	@Override
	public DraggableObject copy() {
		// The radii are never negative, so the copy's handle starts at the lower right.
		return copyStateTo(new EllipseShape(slides, ellipse.getCenterX(), ellipse.getCenterY(), ellipse.getRadiusX(), ellipse.getRadiusY()));
	}
}
