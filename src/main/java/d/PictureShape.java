/*
 * A picture loaded from a file in the app's folder and stretched over the box between two corners,
 * each with a handle. The bindings take the smaller x and y as the top left and the difference as
 * the size, so the corners may be in any order: corners (100, 80) and (40, 20) give x 40, y 20 and
 * a 60 by 60 box. The picture's ratio is not kept.
 */
package d;

import com.jalderel.animation.AnimationApplication;
import com.jalderel.animation.slide.SlideContainer;

import e.DraggableObject;

import java.io.File;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.image.ImageView;

/**
 * A picture from the app's folder, shown in the box between two corners, each with a handle.
 */
public class PictureShape extends DraggableObject {

	private final DoubleProperty x1;
	private final DoubleProperty y1;
	private final DoubleProperty x2;
	private final DoubleProperty y2;
	private final String fileName;

	public PictureShape(SlideContainer slides, DoubleProperty x1, DoubleProperty y1, DoubleProperty x2, DoubleProperty y2, String fileName) {
		super(slides);
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.fileName = fileName;
		// The name is resolved against the app's folder and loaded through its file URL.
		ImageView view = new ImageView(new File(AnimationApplication.getRootDir(), fileName).toURI().toString());
		view.xProperty().bind(Bindings.min(x1, x2));
		view.yProperty().bind(Bindings.min(y1, y2));
		view.fitWidthProperty().bind(Bindings.max(x1, x2).subtract(Bindings.min(x1, x2)));
		view.fitHeightProperty().bind(Bindings.max(y1, y2).subtract(Bindings.min(y1, y2)));
		setBody(view);
		addHandle(x1, y1);
		addHandle(x2, y2);
	}

	@Override
	public DraggableObject copy() {
		// The copy shares the file name but gets new corner properties.
		return copyStateTo(new PictureShape(slides, new SimpleDoubleProperty(x1.get()), new SimpleDoubleProperty(y1.get()),
				new SimpleDoubleProperty(x2.get()), new SimpleDoubleProperty(y2.get()), fileName));
	}
}
