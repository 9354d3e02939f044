/*
 * Stand-in for Gluon Glisten's View: a BorderPane that is showing while it is the application's
 * current view, that is while it stands in the window.
 */
package com.gluonhq.charm.glisten.mvc;

import javafx.beans.binding.BooleanBinding;
import javafx.scene.layout.BorderPane;

public class View extends BorderPane {

    private final BooleanBinding showing = sceneProperty().isNotNull();

    public BooleanBinding showingProperty() {
        return showing;
    }
}
