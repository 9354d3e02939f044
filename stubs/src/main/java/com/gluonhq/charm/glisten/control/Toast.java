/*
 * Stand-in for Gluon Glisten's Toast: its text over the bottom of the window for a few seconds.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.MobileApplication;

import javafx.animation.PauseTransition;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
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
        StackPane.setAlignment(label, Pos.BOTTOM_CENTER);
        StackPane.setMargin(label, new Insets(40));
        ObservableList<Node> glass = MobileApplication.getInstance().getGlassPane().getChildren();
        glass.add(label);
        PauseTransition pause = new PauseTransition(Duration.seconds(3));
        pause.setOnFinished(e -> glass.remove(label));
        pause.play();
    }
}
