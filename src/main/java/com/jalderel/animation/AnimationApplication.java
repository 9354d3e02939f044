package com.jalderel.animation;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.mvc.View;
import com.jalderel.animation.views.PrimaryView;

import java.io.File;

/**
 * The application: its home view is the drawing screen.
 */
public class AnimationApplication extends MobileApplication {

	@Override
	public void init() {
		// The factory builds the drawing screen when the home view is first shown.
		addViewFactory(HOME_VIEW, () -> (View) new PrimaryView().getView());
	}

	/**
	 * The app's data folder under the user's home, made on first use.
	 */
	public static File getRootDir() {
		File rootDir = new File(System.getProperty("user.home"), ".animation");
		// mkdirs returns false when the folder already exists, so its result is not used.
		rootDir.mkdirs();
		return rootDir;
	}

	public static void main(String[] args) {
		launch(args);
	}
}
