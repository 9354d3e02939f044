package d;

import com.jalderel.animation.slide.SlideContainer;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/**
 * A composed picture: a group that takes the given paths as its own and moves them together.
 */
public class a_2 extends e.b_2 {

	private final Group paths;

	public a_2(SlideContainer slides, List<Node> nodes, double x, double y) {
		super(slides);
		// The paths leave their former parent, as a node has one parent.
		paths = new Group(nodes);
		h(paths);
		setLayoutX(x);
		setLayoutY(y);
		for (Node node : nodes) {
			e.b_2 path = (e.b_2) node;
			super.t(path.c(), path.d(), path.b());
		}
	}

	@Override
	protected void t(Color color, double size, boolean stroked) {
		super.t(color, size, stroked);
		for (Node node : paths.getChildren()) {
			if (stroked) {
				((e.b_2) node).a(color, size);
			} else {
				((e.b_2) node).b(color, size);
			}
		}
	}

	@Override
	public e.b_2 f() {
		List<Node> copies = new ArrayList<Node>();
		for (Node node : paths.getChildren()) {
			copies.add(((e.b_2) node).f());
		}
		return g(new a_2(slides, copies, getLayoutX(), getLayoutY()));
	}

	/** Deletes the group with its paths. */
	public void i() {
		((Pane) getParent()).getChildren().remove(this);
	}
}
