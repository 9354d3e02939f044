package com.jalderel.animation.views;

import com.airhacks.afterburner.views.FXMLView;

/**
 * The drawing screen: loads primary.fxml and creates its PrimaryPresenter.
 */
public class PrimaryView extends FXMLView {
}
