/*
 * Two-way conversion between objects and JSON strings, which Json delegates to.
 */
package org.tellarel.json;

public interface Object2StringMapper {

	String object2String(Object object);

	<R> R string2Object(String data, Class<R> type);
}
