package d;

import com.jalderel.animation.slide.SlideContainer;

/** SKELETON: to be filled in. */
public class c_2 extends e.b_2 {

	public c_2(SlideContainer slides, java.util.List<javafx.geometry.Point2D> points, boolean composed) {
		super(slides);
	}

	@Override
	public e.b_2 f() {
		return null;
	}
}
