/*
 * Exercises Document's JSON round trip, its keyed get and put over data and metadata paths, and
 * its older map-style accessors, along with the exact message each misuse fails with. Every test
 * builds its own Document. The Json mapper is static, so the lenient mapper set in the round-trip
 * test stays in place for any test that runs after it in the same process.
 */
package org.tellarel.step.common.document;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import org.junit.jupiter.api.Test;
import org.tellarel.step.common.pipelinestep.PipelineStepUtil;

class DocumentTest {

  /**
   * Compares only the message, so any RuntimeException subtype with the right text passes.
   */
  private static void assertFails(String message, Runnable call) {
    assertEquals(message, assertThrows(RuntimeException.class, call::run).getMessage());
  }

  // The only test that changes Json's mapper: it starts on the plain one.
  @Test
  void jsonRoundTrip() {
    Document plain = new Document("p");
    plain.setText("b", "2");
    plain.setText("a", "1");
    // Data keys keep insertion order, b before a, and empty metadata is still written as an empty
    // object.
    assertEquals("{\"id\":\"p\",\"data\":{\"b\":\"2\",\"a\":\"1\"},\"metadata\":{}}", plain.toString());

    PipelineStepUtil.defaultJsonSettings();
    // Comments, unquoted names, single quotes and trailing commas are read here, while the output
    // is strict JSON that keeps metadata in the order z then a.
    Document doc = Document.fromString("{ /* lenient */ id: 'd1', data: {text: 'hi'},"
        + " metadata: {z: 1, a: {b: 'c'},}}");
    assertEquals("hi", doc.get("data", "text"));
    assertEquals("{\"id\":\"d1\",\"data\":{\"text\":\"hi\"},\"metadata\":{\"z\":1,\"a\":{\"b\":\"c\"}}}",
        doc.toString());

    // An unknown top-level field is rejected rather than skipped, and the cause is the Jackson
    // exception itself.
    RuntimeException e = assertThrows(RuntimeException.class,
        () -> Document.fromString("{id: 'd2', foo: 1}"));
    assertEquals("json mapper threw exception", e.getMessage());
    assertInstanceOf(UnrecognizedPropertyException.class, e.getCause());
  }

  @Test
  void keyedAccess() {
    Document doc = new Document("d");
    doc.put(List.of("data", "text"), "hello");
    // The intermediate map a does not exist beforehand, and put creates it, as the map assertion
    // below shows.
    doc.put(List.of("metadata", "a", "b"), 5);
    assertEquals("hello", doc.get("data", "text"));
    assertEquals(5, (Integer) doc.get("metadata", "a", "b"));
    assertEquals(Map.of("b", 5), doc.get("metadata", "a"));
    assertTrue(doc.hasKey("metadata", "a", "b"));
    assertFalse(doc.hasKey("data", "missing"));
    assertTrue(doc.getOptional("metadata", "x").isEmpty());
    assertEquals("def", doc.get(List.of("metadata", "x"), "def"));
    // The first call stores 7 at the missing key, and the second finds it and returns 7, so the
    // default 8 is ignored.
    assertEquals(7, doc.getOrSetDefault(List.of("metadata", "x"), 7));
    assertEquals(7, doc.getOrSetDefault(List.of("metadata", "x"), 8));
    assertEquals(7, (Integer) doc.get("metadata", "x"));
  }

  @Test
  void keyedAccessMistakes() {
    Document doc = new Document("d");
    doc.put(List.of("metadata", "leaf"), 1);
    // A path must start with data or metadata, and data takes exactly two keys: one key and three
    // keys both give the same message.
    assertFails("empty keys provided", () -> doc.get());
    assertFails("empty keys provided", () -> doc.put(List.of(), "v"));
    assertFails("expected data or metadata as first key, got: text", () -> doc.get("text"));
    assertFails("expected data or metadata as first key, got: id", () -> doc.put(List.of("id"), "v"));
    assertFails("more than two keys for data provided", () -> doc.get("data", "a", "b"));
    assertFails("more than two keys for data provided", () -> doc.put(List.of("data"), "v"));
    // Values under data must be Strings, while metadata takes any type.
    assertFails("can only set String values to data", () -> doc.put(List.of("data", "n"), 1));
    // Walking a path through a non-map value fails, and the message names that key and its class.
    assertFails("put failed: item at position leaf is of type class java.lang.Integer",
        () -> doc.put(List.of("metadata", "leaf", "x"), 2));
  }

  @Test
  @SuppressWarnings("deprecation")
  void mapAccess() {
    // The deprecated setters and readers use the same storage as the keyed API, so direct edits to
    // getData and getMetadata show up in get and hasKey.
    Document doc = new Document("d");
    doc.setText("text", "hello");
    doc.setMetaData("score", 0.5);
    doc.setMetaData(List.of("nested", "name"), "n");
    assertEquals("hello", doc.text("text"));
    assertEquals(0.5, (Double) doc.metadata("score"));
    assertEquals("n", doc.getMetaDataOrNull("nested", "name"));
    assertNull(doc.getMetaDataOrNull("nested", "missing"));
    // Looking below a non-map value returns null here, whereas the expect methods fail in the same
    // case.
    assertNull(doc.getMetaDataOrNull("score", "below"));
    assertEquals("n", doc.expectMetaDataString("nested", "name"));
    assertEquals(0.5, doc.expectMetaDataDouble("score"));
    doc.getData().put("live", "yes");
    doc.getMetadata().remove("score");
    assertEquals("yes", doc.get("data", "live"));
    assertFalse(doc.hasKey("metadata", "score"));
  }

  @Test
  @SuppressWarnings("deprecation")
  void mapAccessMistakes() {
    Document doc = new Document("d");
    doc.setMetaData("n", 1);
    assertFails("Could not find key x in metadata object {n=1}", () -> doc.expectMetaDataString("x"));
    assertFails("Tried to apply key x to object of class class java.lang.Integer (expected a map)",
        () -> doc.expectMetaDataDouble("n", "x"));
    // Values are not converted: an Integer is rejected where a String or a double is expected.
    assertFails("Expected String object, got class: class java.lang.Integer", () -> doc.expectMetaDataString("n"));
    assertFails("Expected double object, got class: class java.lang.Integer", () -> doc.expectMetaDataDouble("n"));
  }

  @Test
  void language() {
    Document doc = new Document("d");
    doc.put(List.of("metadata", "language"), "en");
    // language reads the value stored at metadata.language.
    assertEquals("en", doc.language());
  }
}
