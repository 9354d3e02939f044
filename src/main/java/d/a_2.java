package d;

import com.jalderel.animation.slide.SlideContainer;

/** SKELETON: to be filled in. */
public class a_2 extends e.b_2 {

	public a_2(SlideContainer slides, java.util.List<javafx.scene.Node> nodes, double x, double y) {
		super(slides);
	}

	@Override
	public e.b_2 f() {
		return null;
	}

	/** Deletes the group with its paths. */
	public void i() {
	}
}
