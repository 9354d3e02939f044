/*
 * Stand-in for Gluon Glisten's MaterialDesignIcon: the icons this program uses, drawn as a
 * character on a button.
 */
package com.gluonhq.charm.glisten.visual;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;

public enum MaterialDesignIcon {
    MENU("\u2630"), VIDEO_LIBRARY("\u25a3"), DONE("\u2714"), CONTENT_COPY("\u2750"), CONTENT_PASTE("\u2398"),
    KEYBOARD_ARROW_LEFT("\u25c0"), KEYBOARD_ARROW_UP("\u25b2"), KEYBOARD_ARROW_RIGHT("\u25b6"), KEYBOARD_ARROW_DOWN("\u25bc");

    private final String glyph;

    MaterialDesignIcon(String glyph) {
        this.glyph = glyph;
    }

    public Button button() {
        return new Button(glyph);
    }

    public Button button(EventHandler<ActionEvent> handler) {
        Button button = button();
        button.setOnAction(handler);
        return button;
    }
}
