/*
 * A row of drawing options for the presenter to read: four check boxes, labelled from the messages
 * bundle, and a colour picker for the canvas background. The check boxes have no handlers of their
 * own, so their state matters only when something asks through the getters. The background picker
 * does nothing until setPresenter is called.
 */
package com.jalderel.animation.views.primary;

import a.Messages;

import com.jalderel.animation.views.PrimaryPresenter;

import java.util.ResourceBundle;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

/**
 * The drawing options: stick to alignment, multi-select, record path, record rotation, and the
 * canvas background colour.
 */
public class ToolButton extends HBox {

	private final CheckBox stick;
	private final CheckBox multiSelect;
	private final CheckBox recordPath;
	private final CheckBox recordRotate;
	/**
	 * Starts white, to match a canvas that has not been given a colour yet.
	 */
	private final ColorPicker background = new ColorPicker(Color.WHITE);

	public ToolButton() {
		super(10);
		ResourceBundle resources = Messages.getBundle();
		stick = new CheckBox(resources.getString("button.stick.text"));
		multiSelect = new CheckBox(resources.getString("button.multiSelect.text"));
		recordPath = new CheckBox(resources.getString("button.recordPath.text"));
		recordRotate = new CheckBox(resources.getString("button.recordRotate.text"));
		setAlignment(Pos.CENTER_LEFT);
		getChildren().addAll(stick, multiSelect, recordPath, recordRotate,
				new Label(resources.getString("button.background.text")), background);
	}

	/**
	 * Only a colour the user picks is sent on; calling this again replaces the earlier handler.
	 */
	public void setPresenter(PrimaryPresenter presenter) {
		background.setOnAction(e -> presenter.changeBackGround(background.getValue()));
	}

	/**
	 * The stick box is handed out whole, unlike the others, so the caller can both read and set
	 * it.
	 */
	public CheckBox getStick() {
		return stick;
	}

	public boolean isMultiSelect() {
		return multiSelect.isSelected();
	}

	public boolean isRecordPath() {
		return recordPath.isSelected();
	}

	public boolean isRecordRotate() {
		return recordRotate.isSelected();
	}
}
