/*
 * Stand-in for Gluon Glisten's Toast: its text over the bottom of the top-most window (an open
 * dialog, else the application's window) for a few seconds.
 */
package com.gluonhq.charm.glisten.control;

import javafx.animation.PauseTransition;
import javafx.scene.control.Label;
import javafx.stage.Popup;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Duration;

public class Toast {

    private final String text;

    public Toast(String text) {
        this.text = text;
    }

    public void show() {
        Label label = new Label(text);
        label.getStyleClass().add("toast");
        label.setStyle("-fx-background-color: #323232; -fx-text-fill: white; -fx-padding: 10; -fx-background-radius: 5");
        label.setMouseTransparent(true);
        // The showing windows in the order they were shown: the last stage is the top-most one, the
        // application's window when no dialog is open
        Window owner = Window.getWindows().stream().filter(Stage.class::isInstance).reduce((first, last) -> last)
                .orElseThrow();
        Popup popup = new Popup();
        popup.getContent().add(label);
        popup.show(owner);
        popup.setX(owner.getX() + (owner.getWidth() - popup.getWidth()) / 2);
        popup.setY(owner.getY() + owner.getHeight() - popup.getHeight() - 40);
        PauseTransition pause = new PauseTransition(Duration.seconds(3));
        pause.setOnFinished(e -> popup.hide());
        pause.play();
    }
}
