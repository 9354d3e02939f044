package d;

import com.jalderel.animation.slide.SlideContainer;

import e.DraggableObject;

import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.VPos;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

/**
 * A text at a point. The user types it in a field shown there; Enter or leaving the field sets it.
 */
public class TextShape extends DraggableObject {

	private final DoubleProperty x;
	private final DoubleProperty y;
	private final Text text = new Text();
	private final TextField field = new TextField();

	public TextShape(SlideContainer slides, DoubleProperty x, DoubleProperty y) {
		super(slides);
		this.x = x;
		this.y = y;
		text.setTextOrigin(VPos.TOP);
		text.xProperty().bind(x);
		text.yProperty().bind(y);
		field.layoutXProperty().bind(x);
		field.layoutYProperty().bind(y);
		setBody(text);
		// The field sits over the text until the typing is committed.
		getChildren().add(field);
		field.setOnAction(event -> commitText());
		field.focusedProperty().addListener((obs, oldValue, newValue) -> {
			if (!newValue) {
				// Enter and the loss of focus can both commit; a second commit sets the same text
				// again.
				commitText();
			}
		});
		// Deferred, as the shape is not yet in a scene when it is built.
		Platform.runLater(field::requestFocus);
	}

	/** Turns the typed text into the shape's text. */
	private void commitText() {
		text.setText(field.getText());
		getChildren().remove(field);
	}

	/** The text takes the colour either way, and a font size readable at the given size. */
	@Override
	protected void applyStyle(Color color, double size, boolean stroked) {
		super.applyStyle(color, size, stroked);
		text.setStroke(null);
		text.setFill(color);
		// Example: size 2 gives a 16-point font.
		text.setFont(Font.font(12 + 2 * size));
		// The field matches, so typing shows at the text's size.
		field.setFont(text.getFont());
	}

	@Override
	public DraggableObject copy() {
		TextShape copy = new TextShape(slides, new SimpleDoubleProperty(x.get()), new SimpleDoubleProperty(y.get()));
		copy.field.setText(text.getText());
		// Committed at once, so the copy shows its text with no field.
		copy.commitText();
		return copyStateTo(copy);
	}
}
