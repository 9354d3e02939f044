/*
 * Stand-in for Gluon Glisten's MobileApplication (not served from any registry we can reach): one
 * window with the app bar on top, the current view, and a glass pane over it where layers show.
 */
package com.gluonhq.charm.glisten.application;

import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.NavigationDrawer;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.charm.glisten.mvc.View;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public abstract class MobileApplication extends Application {

    public static final String HOME_VIEW = "home";

    private static MobileApplication instance;

    private final Map<String, Supplier<View>> viewFactories = new LinkedHashMap<>();
    private final Map<String, View> views = new HashMap<>();
    private final Map<String, Supplier<Layer>> layerFactories = new HashMap<>();
    private final Map<String, Layer> layers = new HashMap<>();
    private final Pane viewPane = new Pane() {
        // The current view takes the space there is, as on a phone's screen, whatever its content asks.
        @Override
        protected double computeMinWidth(double height) {
            return 0;
        }

        @Override
        protected double computeMinHeight(double width) {
            return 0;
        }

        @Override
        protected void layoutChildren() {
            getChildren().forEach(view -> view.resizeRelocate(0, 0, getWidth(), getHeight()));
        }
    };
    private final StackPane glassPane = new StackPane();
    private AppBar appBar;
    private NavigationDrawer drawer;

    protected MobileApplication() {
        instance = this;
    }

    public static MobileApplication getInstance() {
        return instance;
    }

    public void addViewFactory(String name, Supplier<View> factory) {
        viewFactories.put(name, factory);
    }

    public void addLayerFactory(String name, Supplier<Layer> factory) {
        layerFactories.put(name, factory);
    }

    public void postInit(Scene scene) {
    }

    @Override
    public void start(Stage stage) {
        appBar = new AppBar();
        drawer = new NavigationDrawer(viewFactories.keySet());
        glassPane.setPickOnBounds(false);
        Scene scene = new Scene(new BorderPane(new StackPane(viewPane, glassPane), appBar, null, null, null), 1024, 768);
        stage.setScene(scene);
        postInit(scene);
        switchView(HOME_VIEW);
        stage.show();
    }

    /**
     * This returns nothing, unlike Glisten's switchView, which gives back an Optional of the view
     * it switched to.
     */
    public void switchView(String name) {
        View view = views.computeIfAbsent(name, key -> viewFactories.get(key).get());
        if (!viewPane.getChildren().contains(view)) {
            viewPane.getChildren().setAll(view);
        }
    }

    public AppBar getAppBar() {
        return appBar;
    }

    public NavigationDrawer getDrawer() {
        return drawer;
    }

    public StackPane getGlassPane() {
        return glassPane;
    }

    public void showLayer(String name) {
        layers.computeIfAbsent(name, key -> layerFactories.get(key).get()).show();
    }

    public void hideLayer(String name) {
        Layer layer = layers.get(name);
        if (layer != null) {
            layer.hide();
        }
    }
}
