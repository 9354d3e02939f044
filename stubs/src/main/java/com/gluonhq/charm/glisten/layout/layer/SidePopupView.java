/*
 * Stand-in for Gluon Glisten's SidePopupView: a layer holding its content against one side of the
 * window; a modal one darkens the rest and hides when the rest is clicked.
 */
package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.charm.glisten.layout.Layer;

import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class SidePopupView extends Layer {

    public SidePopupView(Node content, Side side, boolean modal) {
        getChildren().add(content);
        if (content instanceof Region region) {
            if (side.isVertical()) {
                region.setMaxWidth(Region.USE_PREF_SIZE);
            } else {
                region.setMaxHeight(Region.USE_PREF_SIZE);
            }
        }
        StackPane.setAlignment(content, side == Side.LEFT ? Pos.CENTER_LEFT : side == Side.RIGHT ? Pos.CENTER_RIGHT
                : side == Side.TOP ? Pos.TOP_CENTER : Pos.BOTTOM_CENTER);
        if (modal) {
            setStyle("-fx-background-color: rgba(0, 0, 0, 0.3)");
            setOnMouseClicked(e -> {
                if (e.getTarget() == this) {
                    hide();
                }
            });
        } else {
            setPickOnBounds(false);
        }
    }
}
