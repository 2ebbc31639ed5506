package org.tellarel.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.tellarel.application.Application;

public class Log {

	private static final Logger LOGGER = Logger.getLogger(Log.class.getName());

	/** Supplies a value, or throws any exception. */
	public interface ThrowingSupplier<T> {
		T get() throws Exception;
	}

	public interface OnException<T> {
		/** Returns the supplier's value, or logs its exception and fails with this message. */
		T fail(String message);
	}

	public static <T> OnException<T> onException(ThrowingSupplier<T> supplier) {
		return message -> {
			try {
				return supplier.get();
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, message, e);
				return Application.fail(message, e);
			}
		};
	}
}
