package d;

import com.jalderel.animation.slide.SlideContainer;

import e.DraggableObject;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/**
 * A composed picture: a group that takes the given paths as its own and moves them together.
 */
public class ComposedShape extends DraggableObject {

	private final Group paths;

	public ComposedShape(SlideContainer slides, List<Node> nodes, double x, double y) {
		super(slides);
		// The paths leave their former parent, as a node has one parent.
		paths = new Group(nodes);
		setBody(paths);
		setLayoutX(x);
		setLayoutY(y);
		for (Node node : nodes) {
			// Every node must be a DraggableObject, or this cast throws.
			DraggableObject path = (DraggableObject) node;
			// The super call records each path's style on the group without restyling the paths,
			// so the group ends with the last path's style.
			super.applyStyle(path.getColor(), path.getSize(), path.isStroked());
		}
	}

	@Override
	protected void applyStyle(Color color, double size, boolean stroked) {
		// Restyling the group restyles each of its paths the same way.
		super.applyStyle(color, size, stroked);
		for (Node node : paths.getChildren()) {
			if (stroked) {
				((DraggableObject) node).setStrokeStyle(color, size);
			} else {
				((DraggableObject) node).setFillStyle(color, size);
			}
		}
	}

	@Override
	public DraggableObject copy() {
		List<Node> copies = new ArrayList<Node>();
		for (Node node : paths.getChildren()) {
			copies.add(((DraggableObject) node).copy());
		}
		// The paths are copied one by one; copyStateTo then gives the new group this group's style
		// and transforms.
		return copyStateTo(new ComposedShape(slides, copies, getLayoutX(), getLayoutY()));
	}

	/** Deletes the group with its paths. */
	public void delete() {
		((Pane) getParent()).getChildren().remove(this);
	}
}
