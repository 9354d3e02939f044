package com.jalderel.animation.slide;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

/**
 * Text forms of data.
 */
public class Base64Util {

	/** The stream's bytes as Base64 text; closes the stream. */
	public static String encode(InputStream in) throws IOException {
		// The whole stream is read into memory before encoding, and it is closed even when reading
		// fails.
		try (in) {
			return Base64.getEncoder().encodeToString(in.readAllBytes());
		}
	}
}
