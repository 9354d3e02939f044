package d;

import com.jalderel.animation.slide.SlideContainer;

/** SKELETON: to be filled in. */
public class b_2 extends e.b_2 {

	public b_2(SlideContainer slides, double centerX, double centerY, double radiusX, double radiusY) {
		super(slides);
	}

	@Override
	public e.b_2 f() {
		return null;
	}
}
