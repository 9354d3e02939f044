package a;

import java.util.ResourceBundle;

/**
 * The texts of the program.
 */
public class Messages {

	public static ResourceBundle getBundle() {
		// ResourceBundle caches the bundle, so looking it up on each call stays cheap.
		return ResourceBundle.getBundle("messages");
	}
}
