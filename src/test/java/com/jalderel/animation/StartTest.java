/*
 * Starts the app and walks the drawing screen's app bar. The navigation icon opens the drawer in
 * the glass pane, and the drawer's first entry closes it while the primary view stays shown. The
 * first action item then shows one layer, which hiding "SlideSetting" removes.
 */
package com.jalderel.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.mvc.View;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.Test;

class StartTest extends AppTestBase {

	@Test
	void startsOnTheDrawingScreenWhoseAppBarOpensTheDrawerAndTheSlidePanel() throws Exception {
		View primary = field(presenter, "primary");
		assertTrue(fx(() -> primary.showingProperty().get()));
		AppBar appBar = MobileApplication.getInstance().getAppBar();
		ObservableList<Node> glass = MobileApplication.getInstance().getGlassPane().getChildren();

		// In the stub AppBar the navigation icon's holder is child 0, so its first child is the
		// menu button.
		run(((Button) ((Pane) appBar.getChildren().get(0)).getChildren().get(0))::fire);
		assertTrue(fx(() -> glass.contains(MobileApplication.getInstance().getDrawer())));
		Pane items = (Pane) MobileApplication.getInstance().getDrawer().getChildren().get(0);
		// Drawer entries follow view registration order, and firing one hides the drawer before
		// switching view.
		run(((Button) items.getChildren().get(0))::fire);
		assertEquals(0, (int) fx(glass::size));
		assertTrue(fx(() -> primary.showingProperty().get()));

		run(((Button) appBar.getActionItems().get(0))::fire);
		assertEquals(1, (int) fx(glass::size));
		run(() -> MobileApplication.getInstance().hideLayer("SlideSetting"));
		assertEquals(0, (int) fx(glass::size));
	}
}
