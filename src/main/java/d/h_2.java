package d;

import com.jalderel.animation.slide.SlideContainer;

/** SKELETON: to be filled in. */
public class h_2 extends e.b_2 {

	public h_2(SlideContainer slides, javafx.beans.property.DoubleProperty x, javafx.beans.property.DoubleProperty y) {
		super(slides);
	}

	@Override
	public e.b_2 f() {
		return null;
	}
}
