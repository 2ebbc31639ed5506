/*
 * Checks the mapper that PipelineStepUtil.objectMapper builds. It must read lenient JSON into
 * private fields that have no getters and handle LocalDate and Optional in both directions. It
 * must also reject unknown properties and those listed in JsonIgnoreProperties instead of skipping
 * them, each failure being a RuntimeException whose cause is the Jackson exception.
 */
package org.tellarel.step.common.pipelinestep;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.Optional;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.exc.IgnoredPropertyException;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import org.junit.jupiter.api.Test;
import org.tellarel.json.Object2StringMapper;

class PipelineStepUtilTest {

	/**
	 * Because secret is listed here, input containing it is expected to fail rather than be
	 * dropped.
	 */
	@JsonIgnoreProperties("secret")
	static class Event {
		private LocalDate day;
		private Optional<String> note;
		private int count;
	}

	/**
	 * A fresh mapper, so these tests do not touch the shared one in Json.
	 */
	private final Object2StringMapper mapper = PipelineStepUtil.objectMapper();

	@Test
	void mapsPrivateFieldsWithJavaTimeAndOptionalBothWays() {
		// Uses a line comment, unquoted names, single quotes and a trailing comma, all of which
		// this mapper must accept.
		Event event = mapper.string2Object("{ // lenient\n day: '2026-12-17', note: 'n', count: 3, }", Event.class);
		assertEquals(LocalDate.of(2026, 12, 17), event.day);
		assertEquals(Optional.of("n"), event.note);
		assertEquals(3, event.count);
		// Writes the event and reads it back, showing the mapper accepts its own output for all
		// three fields.
		Event back = mapper.string2Object(mapper.object2String(event), Event.class);
		assertEquals(event.day, back.day);
		assertEquals(event.note, back.note);
		assertEquals(event.count, back.count);
	}

	@Test
	void unknownOrIgnoredPropertiesFail() {
		RuntimeException unknown = assertThrows(RuntimeException.class,
				() -> mapper.string2Object("{count: 1, other: 2}", Event.class));
		assertEquals("json mapper threw exception", unknown.getMessage());
		assertInstanceOf(UnrecognizedPropertyException.class, unknown.getCause());
		// The ignored property gives a different Jackson exception type from the unknown one.
		RuntimeException ignored = assertThrows(RuntimeException.class,
				() -> mapper.string2Object("{count: 1, secret: 2}", Event.class));
		assertInstanceOf(IgnoredPropertyException.class, ignored.getCause());
	}
}
