package a;

import java.util.ResourceBundle;

/**
 * The texts of the program.
 */
public class a_2 {

	public static ResourceBundle a() {
		return ResourceBundle.getBundle("messages");
	}
}
