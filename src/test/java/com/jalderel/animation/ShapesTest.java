/*
 * Tests drawing, selecting, restyling, transforming, deleting, zooming and copying shapes on the
 * presenter's canvas by sending built mouse, scroll and zoom events on the FX thread. clear() runs
 * before each test, removing every DraggableObject and resetting the tools to blue, size 2 and
 * stroke, so expected styles start from a known state. draw() fires a tool button, drags on
 * canvasGo and returns the presenter's last selected object. at(), click() and drag() aim at
 * points relative to a shape's centre in its parent and convert them to the shape's own
 * coordinates, which mouse() expects.
 */
package com.jalderel.animation;

import static javafx.scene.input.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jalderel.animation.views.primary.EditButton;

import e.DraggableObject;

import java.util.Arrays;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.*;
import javafx.scene.input.*;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.*;
import javafx.scene.text.Text;
import javafx.scene.transform.Shear;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShapesTest extends AppTestBase {

	AnchorPane canvas;
	EditButton tools;
	ColorPicker picker;
	Slider slider;

	@BeforeEach
	void clear() throws Exception {
		canvas = presenter.getTheCanvas();
		tools = field(presenter, "editButton");
		picker = tools.getColorPick();
		slider = tools.getSizeSlider();
		run(() -> {
			// Only shapes are removed; other children of the canvas stay.
			canvas.getChildren().removeIf(node -> node instanceof DraggableObject);
			picker.setValue(Color.BLUE);
			slider.setValue(2);
			tools.getStrokeRB().setSelected(true);
		});
	}

	/** Draws with the tool by a drag on the drawing canvas. */
	DraggableObject draw(String tool, double... xy) throws Exception {
		Canvas go = field(presenter, "canvasGo");
		Button button = field(presenter, tool);
		return fx(() -> {
			button.fire();
			mouse(go, MOUSE_PRESSED, xy[0], xy[1]);
			// Coordinates come in x, y pairs: the first is the press, each further pair a drag,
			// and the release repeats the last pair, so a single pair gives a press and release at
			// one point.
			for (int i = 2; i < xy.length; i += 2) {
				mouse(go, MOUSE_DRAGGED, xy[i], xy[i + 1]);
			}
			mouse(go, MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1]);
			return presenter.getLastOneSelected();
		});
	}

	static <T> T body(DraggableObject shape) {
		return (T) shape.getChildren().get(0);
	}

	/** The point (dx, dy) off the shape's centre, in the shape's coordinates. */
	static Point2D at(DraggableObject shape, double dx, double dy) {
		// Parent bounds include rotation, so their centre is where the shape shows; parentToLocal
		// then undoes the rotation for mouse().
		Bounds bounds = shape.getBoundsInParent();
		return shape.parentToLocal(bounds.getCenterX() + dx, bounds.getCenterY() + dy);
	}

	static void click(DraggableObject shape, double dx, double dy, boolean shift) throws Exception {
		run(() -> mouse(shape, MOUSE_CLICKED, at(shape, dx, dy).getX(), at(shape, dx, dy).getY(), MouseButton.PRIMARY, 1, shift));
	}

	/** Drags the shape by (dx, dy), not released. */
	static void drag(DraggableObject shape, double dx, double dy) throws Exception {
		run(() -> {
			Point2D to = at(shape, dx, dy);
			// Pressing at the centre and dragging to the offset moves the shape by that offset; no
			// release is sent, so checks see the state mid-drag and a later drag presses again at
			// the new centre.
			mouse(shape, MOUSE_PRESSED, at(shape, 0, 0).getX(), at(shape, 0, 0).getY());
			mouse(shape, MOUSE_DRAGGED, to.getX(), to.getY());
		});
	}

	@Test
	void drawsEachShapeStyledAndSelected() throws Exception {
		run(() -> {
			picker.setValue(Color.RED);
			slider.setValue(3);
			tools.getFillRB().setSelected(true);
		});
		// Press (100, 100) to release (40, 60) spans 60 x 40; with fill chosen, the stroke is
		// null.
		Rectangle rect = body(draw("rectButton", 100, 100, 70, 90, 40, 60));
		assertEquals(Arrays.asList(60.0, 40.0, Color.RED, null), Arrays.asList(rect.getWidth(), rect.getHeight(), rect.getFill(), rect.getStroke()));
		run(() -> tools.getStrokeRB().setSelected(true));
		// A 60 x 40 drag gives radii 30 and 20, and the line spans (40, 30).
		Ellipse oval = body(draw("ovlButton", 200, 200, 260, 240));
		Line line = body(draw("lineButton", 10, 10, 50, 40));
		assertEquals(List.of(30.0, 20.0, Color.RED, 3.0, 40.0, 30.0), List.of(oval.getRadiusX(), oval.getRadiusY(),
				oval.getStroke(), oval.getStrokeWidth(), line.getEndX() - line.getStartX(), line.getEndY() - line.getStartY()));
		Polyline path = body(draw("pencButton", 300, 300, 310, 305, 320, 320));
		DraggableObject text = draw("textButton", 400, 100);
		run(() -> {
			// The third child of a new text shape is the field being typed in; firing its action
			// commits the text, after which the shape has two children.
			TextField typing = (TextField) text.getChildren().get(2);
			typing.setText("Hello");
			typing.fireEvent(new ActionEvent());
		});
		Text typed = body(text);
		assertEquals(List.of("Hello", Color.RED, 2, true, false, 6), List.of(typed.getText(), typed.getFill(),
				text.getChildren().size(), text.isSelected(), ((DraggableObject) path.getParent()).isSelected(), path.getPoints().size()));
	}

	@Test
	void clickSelectsRotatedShapeAndEchoesItsStyle() throws Exception {
		run(() -> picker.setValue(Color.GREEN));
		DraggableObject rect = draw("rectButton", 100, 100, 300, 120);
		run(() -> {
			rect.setMoveMode(b.MoveMode.SHEER);
			rect.setRotate(90);
		});
		DraggableObject oval = draw("ovlButton", 400, 50, 460, 100);
		run(() -> oval.setFillStyle(Color.ORANGE, 9));
		// The 200 x 20 rectangle turned 90 degrees shows 20 wide and 200 tall, so 60 right of the
		// centre misses it while 60 below selects it.
		click(rect, 60, 0, false);
		assertFalse(rect.isSelected());
		click(rect, 0, 60, false);
		assertEquals(List.of(true, false), List.of(rect.isSelected(), oval.isSelected()));
		ComboBox<String> mode = field(presenter, "moveModel");
		assertEquals(List.of(Color.GREEN, "Shear"), List.of(picker.getValue(), mode.getValue()));
		assertTrue(rect.getChildren().get(2).isVisible());
		// A shift click adds the oval to the selection, and the tools echo the oval's orange fill
		// and size 9.
		click(oval, 0, 0, true);
		assertEquals(List.of(true, true, Color.ORANGE, 9.0), List.of(rect.isSelected(), oval.isSelected(), picker.getValue(), slider.getValue()));
	}

	@Test
	void toolsRestyleTheSelectedShapes() throws Exception {
		DraggableObject other = draw("rectButton", 10, 10, 40, 40);
		DraggableObject rect = draw("rectButton", 50, 50, 100, 100);
		run(() -> {
			picker.setValue(Color.YELLOW);
			// The colour is applied when the picker's popup hides and the size when the slider is
			// released, so both events are sent.
			picker.fireEvent(new Event(ComboBoxBase.ON_HIDDEN));
			tools.getFillRB().fire();
			slider.setValue(7);
			mouse(slider, MOUSE_RELEASED, 1, 1);
		});
		Rectangle shape = body(rect);
		// Only the rectangle drawn last is selected, so the other keeps blue and stroke;
		// Arrays.asList allows the null stroke.
		assertEquals(Arrays.asList(Color.YELLOW, null, 7.0, false, Color.BLUE, true),
				Arrays.asList(shape.getFill(), shape.getStroke(), rect.getSize(), rect.isStroked(), other.getColor(), other.isStroked()));
	}

	@Test
	void dragMovesRotatesShearsFlipsAndAligns() throws Exception {
		DraggableObject other = draw("rectButton", 300, 60, 350, 110);
		DraggableObject rect = draw("rectButton", 50, 50, 100, 100);
		Line guide = field(presenter, "alignV");
		drag(rect, 10, 3);
		assertEquals(List.of(10.0, 3.0, false), List.of(rect.getTranslateX(), rect.getTranslateY(), guide.isVisible()));
		CheckBox stick = field(field(presenter, "toolButton"), "stick");
		run(() -> stick.setSelected(true));
		// With stick on, the move of 4 is overridden: translate Y 10 puts the top at 60, level
		// with the other rectangle's top, and the guide shows.
		drag(rect, 0, 4);
		assertEquals(List.of(10.0, true), List.of(rect.getTranslateY(), guide.isVisible()));
		run(() -> mouse(rect, MOUSE_RELEASED, 0, 0));
		run(() -> stick.setSelected(false));
		assertFalse(guide.isVisible());
		ComboBox<String> mode = field(presenter, "moveModel");
		run(() -> mode.setValue(mode.getItems().get(1)));
		drag(rect, 30, 40);
		double turned = rect.getRotate();
		run(() -> mode.setValue(mode.getItems().get(2)));
		drag(rect, 6, 8);
		// The expected angles match the drag lengths: (30, 40) is 50 long and gives 50 degrees,
		// and the second mode's (6, 8), 10 long, leaves 40.
		assertEquals(List.of(50.0, 40.0), List.of(turned, rect.getRotate()));
		run(() -> {
			rect.setRotate(0);
			mode.setValue(mode.getItems().get(3));
		});
		drag(rect, 26, 0);
		Shear shear = (Shear) rect.getTransforms().get(0);
		run(() -> mode.setValue(mode.getItems().get(4)));
		drag(other, 5, 5);
		run(() -> mouse(other, MOUSE_DRAGGED, 0, 0));
		run(() -> mode.setValue(mode.getItems().get(5)));
		drag(other, 5, 5);
		assertEquals(List.of(0.5, 0.0, -1.0, -1.0), List.of(shear.getX(), shear.getY(), other.getScaleX(), other.getScaleY()));
	}

	@Test
	void deleteRemovesSelectedShapesAndGroups() throws Exception {
		DraggableObject kept = draw("rectButton", 10, 10, 40, 40);
		DraggableObject rect = draw("rectButton", 50, 50, 100, 100);
		// A group is built directly and shift-clicked, joining the rectangle still selected from
		// drawing.
		DraggableObject group = new d.ComposedShape(null, List.of(new d.FreePathShape(null, List.of(new Point2D(0, 0), new Point2D(9, 9)), true)), 500, 500);
		run(() -> canvas.getChildren().add(group));
		click(group, 0, 0, true);
		run(((Button) field(presenter, "deletButton"))::fire);
		// Both selected shapes go, the group and the rectangle, and only the first rectangle
		// stays.
		assertEquals(List.of(kept), fx(() -> canvas.getChildren().filtered(n -> n instanceof DraggableObject)));
		assertNull(rect.getParent());
	}

	@Test
	void zoomsAroundThePointerAndKeepsHandleSize() throws Exception {
		DraggableObject rect = draw("rectButton", 50, 50, 100, 100);
		ScrollPane pane = field(presenter, "scrollPane");
		Point2D pointer = fx(() -> canvas.localToScene(1000, 700));
		run(() -> pane.fireEvent(new ScrollEvent(ScrollEvent.SCROLL, pointer.getX(), pointer.getY(), 0, 0, true, false,
				false, false, false, false, 0, 40, 0, 40, null, 0, null, 0, 0, null)));
		// A scroll of 40 zooms by 1.05, and the canvas point under the pointer stays at x 1000.
		assertEquals(1.05, canvas.getScaleX());
		assertEquals(1000, fx(() -> canvas.sceneToLocal(pointer)).getX(), 0.1);
		run(() -> canvas.fireEvent(new ZoomEvent(ZoomEvent.ZOOM, pointer.getX(), pointer.getY(), 0, 0, false, false,
				false, false, false, false, 2, 2, null)));
		Circle handle = (Circle) rect.getChildren().get(2);
		// The pinch factor 2 takes 1.05 to 2.1, while the handle radius shrinks so that radius
		// times scale stays 5 on screen; a secondary double click then resets both.
		assertEquals(List.of(2.1, 5.0), List.of(canvas.getScaleX(), handle.getRadius() * canvas.getScaleX()));
		run(() -> mouse(canvas, MOUSE_CLICKED, 5, 5, MouseButton.SECONDARY, 2, false));
		assertEquals(List.of(1.0, 5.0), List.of(canvas.getScaleX(), handle.getRadius()));
		// Making the slide current again keeps the reset zoom
		Button thumbnail = field(field(field(presenter, "animationFrame"), "current"), "thumbnail");
		run(thumbnail::fire);
		assertEquals(1.0, canvas.getScaleX());
	}

	@Test
	void copyPasteAndBackground() throws Exception {
		DraggableObject rect = draw("rectButton", 50, 50, 100, 100);
		ColorPicker background = field(field(presenter, "toolButton"), "background");
		Button copy = field(tools, "copyButton");
		Button paste = field(tools, "pasteButton");
		run(() -> {
			copy.fire();
			paste.fire();
			background.setValue(Color.RED);
			background.fireEvent(new ActionEvent());
		});
		// The pasted copy is the last child: moved 20 across, with the same 50 width and blue
		// colour, but a new object.
		DraggableObject pasted = (DraggableObject) canvas.getChildren().get(canvas.getChildren().size() - 1);
		assertEquals(List.of(20.0, 50.0, Color.BLUE, false),
				List.of(pasted.getTranslateX(), ((Rectangle) body(pasted)).getWidth(), pasted.getColor(), pasted == rect));
		assertTrue(canvas.getStyle().contains("#ff0000"));
	}
}
