/*
 * Keeps one process-wide mapper in a static field, and toString and fromString go through it, so
 * setMapper changes JSON handling for every later caller. The default mapper logs any Jackson
 * exception and rethrows it as a RuntimeException with a fixed message.
 */
package org.tellarel.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.tellarel.logging.Log;

/** Reads and writes JSON through the mapper last set, a plain Jackson ObjectMapper until then. */
public class Json {

	private static Object2StringMapper mapper = new Object2StringMapper() {

		private final ObjectMapper plainMapper = new ObjectMapper();

		@Override
		public String object2String(Object object) {
			// Log.onException logs the exception and then fails with this message and the Jackson
			// exception as the cause.
			return Log.onException(() -> plainMapper.writeValueAsString(object)).fail("json mapper threw exception");
		}

		@Override
		public <R> R string2Object(String data, Class<R> type) {
			return Log.onException(() -> plainMapper.readValue(data, type)).fail("json mapper threw exception");
		}
	};

	/**
	 * The default is not kept anywhere, so it cannot be put back through this class.
	 */
	public static void setMapper(Object2StringMapper newMapper) {
		mapper = newMapper;
	}

	public static String toString(Object object) {
		return mapper.object2String(object);
	}

	public static <T> T fromString(String json, Class<T> type) {
		return mapper.string2Object(json, type);
	}
}
