/*
 * Stand-in for Gluon Glisten's NavigationDrawer: a layer on the left listing the application's
 * views; a click switches to one.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.layout.layer.SidePopupView;

import java.util.Collection;

import javafx.geometry.Side;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;

public class NavigationDrawer extends SidePopupView {

    private final Collection<String> viewNames;
    private final VBox items;

    public NavigationDrawer(Collection<String> viewNames) {
        this(viewNames, new VBox(10));
    }

    private NavigationDrawer(Collection<String> viewNames, VBox items) {
        super(items, Side.LEFT, true);
        this.viewNames = viewNames;
        this.items = items;
        items.setStyle("-fx-background-color: white; -fx-padding: 10");
        items.setPrefWidth(200);
    }

    /**
     * Unlike Glisten's drawer, whose items the application adds, this one rebuilds a button for
     * each registered view on every open.
     */
    public void open() {
        items.getChildren().clear();
        for (String name : viewNames) {
            Button item = new Button(name);
            item.setOnAction(e -> {
                hide();
                MobileApplication.getInstance().switchView(name);
            });
            items.getChildren().add(item);
        }
        show();
    }
}
