/*
 * Stand-in for Gluon Glisten's Layer: a node shown over the current view, in the application's
 * glass pane, until it is hidden.
 */
package com.gluonhq.charm.glisten.layout;

import com.gluonhq.charm.glisten.application.MobileApplication;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.layout.StackPane;

public class Layer extends StackPane {

    private EventHandler<Event> onShowing;

    public void setOnShowing(EventHandler<Event> onShowing) {
        this.onShowing = onShowing;
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (onShowing != null) {
            onShowing.handle(new Event(Event.ANY));
        }
        MobileApplication.getInstance().getGlassPane().getChildren().add(this);
    }

    public void hide() {
        MobileApplication.getInstance().getGlassPane().getChildren().remove(this);
    }
}
