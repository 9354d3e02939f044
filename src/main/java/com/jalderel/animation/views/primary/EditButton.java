package com.jalderel.animation.views.primary;

import a.Messages;

import com.jalderel.animation.views.PrimaryPresenter;

import e.DraggableObject;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;

/**
 * The style tools: colour, stroke or fill, size, and copy and paste of the selected shapes.
 */
public class EditButton extends HBox {

	private final ColorPicker colorPick = new ColorPicker();
	private final RadioButton strokeRB;
	private final RadioButton fillRB;
	/**
	 * From 1 to 20, starting at 2.
	 */
	private final Slider sizeSlider = new Slider(1, 20, 2);
	private final Button copyButton;
	private final Button pasteButton;
	/**
	 * Copies are made when Copy is pressed, so later changes to the originals never reach a paste.
	 */
	private final List<DraggableObject> copied = new ArrayList<DraggableObject>();
	private PrimaryPresenter presenter;

	public EditButton() {
		super(10);
		ResourceBundle resources = Messages.getBundle();
		ToggleGroup group = new ToggleGroup();
		strokeRB = new RadioButton(resources.getString("button.stroke.text"));
		fillRB = new RadioButton(resources.getString("button.fill.text"));
		strokeRB.setToggleGroup(group);
		fillRB.setToggleGroup(group);
		// Stroke is the default; the shared toggle group keeps exactly one of the two selected.
		strokeRB.setSelected(true);
		sizeSlider.setShowTickLabels(true);
		copyButton = new Button(resources.getString("button.copy.text"));
		pasteButton = new Button(resources.getString("button.paste.text"));
		setAlignment(Pos.CENTER_LEFT);
		getChildren().addAll(colorPick, strokeRB, fillRB, sizeSlider, copyButton, pasteButton);
	}

	/**
	 * Wires the tools to the presenter: a change made by the user restyles the selected shapes.
	 * Only the user's gestures count, as the presenter sets these tools too when a shape is selected.
	 */
	public void setPresenter(PrimaryPresenter primaryPresenter) {
		this.presenter = primaryPresenter;
		colorPick.setOnHidden(e -> restyle());
		strokeRB.setOnAction(e -> restyle());
		fillRB.setOnAction(e -> restyle());
		sizeSlider.setOnMouseReleased(e -> restyle());
		copyButton.setOnAction(e -> presenter.copy());
		pasteButton.setOnAction(e -> presenter.paste());
	}

	/**
	 * Only direct children of the canvas count; a path inside a composed group is never picked on
	 * its own.
	 */
	private List<DraggableObject> selected() {
		List<DraggableObject> shapes = new ArrayList<DraggableObject>();
		for (Node node : presenter.getTheCanvas().getChildren()) {
			if (node instanceof DraggableObject && ((DraggableObject) node).isSelected()) {
				shapes.add((DraggableObject) node);
			}
		}
		return shapes;
	}

	/**
	 * Colour, size and the stroke or fill choice all come from the tools as they are now.
	 */
	private void restyle() {
		for (DraggableObject shape : selected()) {
			if (strokeRB.isSelected()) {
				shape.setStrokeStyle(colorPick.getValue(), sizeSlider.getValue());
			} else {
				shape.setFillStyle(colorPick.getValue(), sizeSlider.getValue());
			}
		}
	}

	/** Pastes copies of the copied shapes onto the canvas, a little aside. */
	public void paste() {
		// Each paste copies the copies again, so pasting twice puts two shapes at the same place,
		// 20 right and 20 down from the originals.
		for (DraggableObject shape : copied) {
			DraggableObject copy = shape.copy();
			copy.setTranslateX(copy.getTranslateX() + 20);
			copy.setTranslateY(copy.getTranslateY() + 20);
			presenter.getTheCanvas().getChildren().add(copy);
		}
	}

	/** Copies the selected shapes. */
	public void copy() {
		// Replaces what was copied before; copying with nothing selected empties it.
		copied.clear();
		for (DraggableObject shape : selected()) {
			copied.add(shape.copy());
		}
	}

	public ColorPicker getColorPick() {
		return colorPick;
	}

	public RadioButton getStrokeRB() {
		return strokeRB;
	}

	public RadioButton getFillRB() {
		return fillRB;
	}

	public Slider getSizeSlider() {
		return sizeSlider;
	}
}
