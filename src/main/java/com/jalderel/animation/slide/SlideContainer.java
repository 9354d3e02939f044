package com.jalderel.animation.slide;

import java.io.File;

import javafx.geometry.Point2D;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;

/**
 * The slides: SKELETON, to be filled in.
 */
public class SlideContainer extends ScrollPane implements e.c_2 {

	/** Hands over the canvas and the scroll pane that shows it. */
	public void a(AnchorPane canvas, ScrollPane scrollPane) {
	}

	/** Hands over the box of thumbnails. */
	public void a(HBox thumbnails) {
	}

	/** Makes the first slide. */
	public void k() {
	}

	/** The current slide's zoom. */
	public void b(double scaleX, double scaleY) {
	}

	/** Tells the slides about an event on a shape (null: on the canvas). */
	public void a(e.b_2 shape, b.a_2 event) {
	}

	/** Records a move of the shape on the current slide: its translate x and y. */
	public void a(e.b_2 shape, Point2D translate) {
	}

	/** Records a rotation of the shape on the current slide: its rotate angle. */
	public void a(e.b_2 shape, double angle) {
	}

	@Override public void a(boolean paths, boolean rotations, boolean audio) { }
	@Override public void e() { }
	@Override public void b() { }
	@Override public void c() { }
	@Override public void a(double vvalue, double hvalue) { }
	@Override public void f() { }
	@Override public void g() { }
	@Override public void a(File sound) { }
	@Override public void a(double duration) { }
	@Override public double d() { return 2; }
	@Override public void a(int times) { }
	@Override public int j() { return 1; }
}
