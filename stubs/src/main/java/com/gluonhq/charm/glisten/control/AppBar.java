/*
 * Stand-in for Gluon Glisten's AppBar: the bar on top of the window with the navigation icon, the
 * title and the action items.
 */
package com.gluonhq.charm.glisten.control;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class AppBar extends HBox {

    private final StackPane navIcon = new StackPane();
    private final Label title = new Label();
    private final HBox actionItems = new HBox(5);

    public AppBar() {
        super(10);
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        title.setStyle("-fx-text-fill: white; -fx-font-size: 16px");
        setStyle("-fx-background-color: #3f51b5");
        setPadding(new Insets(5));
        setAlignment(Pos.CENTER_LEFT);
        getChildren().addAll(navIcon, title, spacer, actionItems);
    }

    public void setNavIcon(Node icon) {
        navIcon.getChildren().setAll(icon);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public ObservableList<Node> getActionItems() {
        return actionItems.getChildren();
    }
}
