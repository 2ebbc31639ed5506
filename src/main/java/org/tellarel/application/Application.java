package org.tellarel.application;

public class Application {

	/** Fails the current operation; declared generic so it can stand where a value is expected. */
	public static <T> T fail(String message) {
		throw new RuntimeException(message);
	}

	public static <T> T fail(String message, Throwable cause) {
		throw new RuntimeException(message, cause);
	}
}
