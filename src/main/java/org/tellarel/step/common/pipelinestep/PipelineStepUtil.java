package org.tellarel.step.common.pipelinestep;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import org.tellarel.json.Json;
import org.tellarel.json.Object2StringMapper;
import org.tellarel.logging.Log;

public class PipelineStepUtil {

	/** Set default JSON settings for the Jackson mapper */
	public static void defaultJsonSettings() {
		// Replaces the mapper used by Json, so Document.fromString and toString follow these
		// settings.
		Json.setMapper(objectMapper());
	}

	/**
	 * Reading is lenient about syntax but strict about content: unknown or ignored properties make
	 * deserialization fail.
	 */
	public static Object2StringMapper objectMapper() {
		ObjectMapper jsonMapper = new ObjectMapper(JsonFactory.builder()
				// allow comments inside JSON documents
				.enable(JsonReadFeature.ALLOW_JAVA_COMMENTS)
				// allow unquoted field names
				.enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES)
				// allow one trailing comma
				.enable(JsonReadFeature.ALLOW_TRAILING_COMMA)
				// allow single quotes
				.enable(JsonReadFeature.ALLOW_SINGLE_QUOTES)
				.build()).registerModule(new Jdk8Module())
				.registerModules(new JavaTimeModule()) // enable parsing of java.time package
				.configure(DeserializationFeature.FAIL_ON_MISSING_CREATOR_PROPERTIES,	true)	// JsonProperty needed for @JsonCreator
				.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, true)	// fail on ignored properties in json objects
				.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true)	// fail on unknown properties in json objects
				.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)			// specify what should be considered as object properties
				.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);			// use all fields (private and public) as object properties

		return new Object2StringMapper() {
			
			@Override
			public String object2String(Object object) {
				// Jackson's checked exceptions are handled through Log.onException, so callers
				// need no try/catch.
				return Log.onException(() -> jsonMapper.writeValueAsString(object)).fail("json mapper threw exception");
			}
			
			@Override
			public <R> R string2Object(String data, Class<R> type) {
				return Log.onException(() -> jsonMapper.readValue(data, type)).fail("json mapper threw exception");

			}
		};
	}

}
