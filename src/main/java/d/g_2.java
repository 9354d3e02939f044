package d;

import com.jalderel.animation.slide.SlideContainer;

/** SKELETON: to be filled in. */
public class g_2 extends e.b_2 {

	public g_2(SlideContainer slides, javafx.beans.property.DoubleProperty x1, javafx.beans.property.DoubleProperty y1, javafx.beans.property.DoubleProperty x2, javafx.beans.property.DoubleProperty y2) {
		super(slides);
	}

	@Override
	public e.b_2 f() {
		return null;
	}
}
