/*
 * Stand-in for Gluon Glisten's Dialog: a modal window over the application's window with a title,
 * a content and a row of buttons; the full screen one takes the window's size.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.MobileApplication;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class Dialog {

    private final Stage stage = new Stage();
    private final BorderPane pane = new BorderPane();
    private final HBox buttons = new HBox(10);

    public Dialog() {
        this(false);
    }

    public Dialog(boolean fullscreen) {
        Window owner = MobileApplication.getInstance().getGlassPane().getScene().getWindow();
        stage.initOwner(owner);
        stage.initModality(Modality.APPLICATION_MODAL);
        buttons.setAlignment(Pos.CENTER_RIGHT);
        buttons.setPadding(new Insets(10));
        pane.setPadding(new Insets(10));
        pane.setBottom(buttons);
        if (fullscreen) {
            stage.setX(owner.getX());
            stage.setY(owner.getY());
            stage.setWidth(owner.getWidth());
            stage.setHeight(owner.getHeight());
        }
        stage.setScene(new Scene(pane));
    }

    public void setTitle(Node title) {
        pane.setTop(title);
    }

    public void setContent(Node content) {
        pane.setCenter(content);
    }

    public ObservableList<Node> getButtons() {
        return buttons.getChildren();
    }

    /**
     * This returns nothing, unlike Glisten's Dialog, whose showAndWait gives back an Optional
     * result.
     */
    public void showAndWait() {
        stage.showAndWait();
    }

    public void hide() {
        stage.hide();
    }
}
