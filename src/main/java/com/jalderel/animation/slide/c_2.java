package com.jalderel.animation.slide;

import java.io.IOException;
import java.io.InputStream;

/** SKELETON: to be filled in. */
public class c_2 {

	/** The stream's bytes as Base64 text. */
	public static String a(InputStream in) throws IOException {
		return null;
	}
}
