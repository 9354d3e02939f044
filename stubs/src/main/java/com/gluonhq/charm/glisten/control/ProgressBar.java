/*
 * Stand-in for Gluon Glisten's ProgressBar: JavaFX's own progress bar.
 */
package com.gluonhq.charm.glisten.control;

public class ProgressBar extends javafx.scene.control.ProgressBar {
}
