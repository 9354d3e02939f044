package com.jalderel.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.mvc.View;

import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;

class StartTest extends AppTestBase {

	@Test
	void startsOnTheDrawingScreenWithItsAppBar() throws Exception {
		View primary = field(presenter, "primary");
		assertTrue(fx(() -> primary.showingProperty().get()));
		Button slides = fx(() -> (Button) MobileApplication.getInstance().getAppBar().getActionItems().get(0));
		run(slides::fire);
		assertTrue(fx(() -> MobileApplication.getInstance().getGlassPane().getChildren().size() == 1));
		run(() -> MobileApplication.getInstance().hideLayer("SlideSetting"));
		assertEquals(0, (int) fx(() -> MobileApplication.getInstance().getGlassPane().getChildren().size()));
	}
}
