/*
 * Holds one pipeline document as two insertion-ordered maps: flat String text under "data" and
 * nested, typed metadata under "metadata", with JSON conversion through Json. The list-key API
 * routes on the first key. ["data", k] reads or writes one text field, while ["metadata", k1, k2,
 * ...] walks nested maps and creates missing levels on write. A null result means absent, so
 * getOptional, hasKey, the default-taking get and getOrSetDefault all treat a stored null as
 * missing. The deprecated accessors expose the raw maps or walk metadata directly; when a key is
 * missing, some return null and others throw.
 */
package org.tellarel.step.common.document;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.tellarel.application.Application;
import org.tellarel.json.Json;
import org.tellarel.util.Expect;

/**
 * A Document represents the unit of data flowing through the pipeline.
 * It has different properties:
 * - data: a map of text fields
 * - metadata: a map of typed data structures, may be nested
 */
public class Document {

  // Text fields of Document
  private static final String DATA = "data";

  // Typed data structures of Document
  private static final String METADATA = "metadata";

  private final String id;
  private Map<String, String> data;
  /**
   * Values may themselves be Map<String, Object>, which metadata paths descend through key by key.
   */
  private Map<String, Object> metadata;

  private Document() {
    // Delegates with a null id, so a document built this way has no id unless its fields are
    // filled in afterwards.
    this(null);
  }

  public Document(String documentID) {
    this.id = documentID;
    data = new LinkedHashMap<>();
    metadata = new LinkedHashMap<>();
  }

  public static Document fromString(String json) {
    return Json.fromString(json, Document.class);
  }

  public String toString(String json) {
    return id;
  }

  @Override
  public String toString() {
    return Json.toString(this);
  }

  public String getId() {
    return id;
  }

  public String language() {
    return get(METADATA, "language");
  }

  //
  // new general API: keys as list
  //

  public <T> T get(String ... keys) {
    // For example, get("metadata", "language") reads metadata.get("language"), and get("data",
    // "title") reads data.get("title").
    return getFromDataOrMetadata(Arrays.asList(keys));
  }

  public <T> T get(List<String> keys) {
    return getFromDataOrMetadata(keys);
  }
  public <T> Optional<T> getOptional(List<String> keys) {
    return Optional.ofNullable(get(keys));
  }

  public <T> Optional<T> getOptional(String ... keys) {
    return Optional.ofNullable(get(keys));
  }

  public <T> T get(List<String> keys, T defaultValue) {
    // TODO: make it more efficient
    Optional<T> res = getOptional(keys);
    return res.orElse(defaultValue);
  }

  public boolean hasKey(String ... keys) {
    return hasKey(Arrays.asList(keys));
  }

  public boolean hasKey(List<String> keys) {
    return getFromDataOrMetadata(keys) != null;
  }

  public <T> void put(List<String> keys, T value) {
    putToDataOrMetadata(keys, value);
  }

  public <T> T getOrSetDefault(List<String> keys, T valueIfNotPresent) {
    // A key stored with a null value counts as absent here, so the default is written over it.
    T res = getFromDataOrMetadata(keys);
    if (res == null) {
      res = valueIfNotPresent;
      putToDataOrMetadata(keys, valueIfNotPresent);
    }
    return res;
  }

  private <T> T getFromDataOrMetadata(List<String> keys) {
    // Every list-key entry point goes through this check, so an empty key list fails instead of
    // reaching keys.get(0).
    Expect.atLeast(keys.size(), 1).elseFail("empty keys provided");
    final String first = keys.get(0);
    @SuppressWarnings("unchecked")
    T result = switch(first) {
      case DATA -> (T) getTextFromSecondKey(keys);
      // Drops the leading "metadata"; with no further keys the empty path returns the whole
      // metadata map.
      case METADATA -> (T) getMetaDataOrNull(keys.subList(1, keys.size()));
      default -> Application.fail("expected data or metadata as first key, got: " + first);
    };
    return result;
  }

  private <T> void putToDataOrMetadata(List<String> keys, T value) {
    Expect.atLeast(keys.size(), 1).elseFail("empty keys provided");
    final String first = keys.get(0);
    switch(first) {
      case DATA -> putTextBySecondKey(keys, value);
      case METADATA -> setMetaData(keys.subList(1, keys.size()), value);
      default -> Application.fail("expected data or metadata as first key, got: " + first);
    }
  }

  private String getTextFromSecondKey(List<String> keys) {
    // Requires exactly ["data", field]; text fields are never nested, so a third key or a missing
    // second key is rejected.
    Expect.size(keys, 2).elseFail("more than two keys for data provided");
    return data.get(keys.get(1));
  }

  private <T> void putTextBySecondKey(List<String> keys, T value) {
    Expect.size(keys, 2).elseFail("more than two keys for data provided");
    // Checked before the cast on the next line, so a non-String value fails through Expect instead
    // of with a ClassCastException.
    Expect.isTrue(value instanceof String).elseFail("can only set String values to data");
    data.put(keys.get(1), (String) value);
  }

  //
  // SETTERS AND GETTERS
  //

  /**
   * @deprecated
   * Access to Metadata with Maps is not type-safe.
   */
  @Deprecated
  public Map<String, String> getData() {
    return data;
  }

  /**
   * @deprecated
   * Access to Metadata with Maps is not type-safe.
   */
  @Deprecated
  public Map<String, Object> getMetadata() {
    return metadata;
  }

  @Deprecated
  public String expectMetaDataString(String... keys) {
    // expectMetaData has already thrown if any key is missing, so only a wrong type reaches this
    // check.
    Object res = expectMetaData(keys);
    if (!(res instanceof String)) {
      throw new RuntimeException("Expected String object, got class: " + res.getClass());
    }
    return (String) res;
  }

  /**
   * @deprecated
   * Access to Metadata with Maps is not type-safe.
   */
  @Deprecated
  @SuppressWarnings("unchecked")
  public <T> T metadata(String key) {
    return (T) metadata.get(key);
  }

  @Deprecated
  public Double expectMetaDataDouble(String... keys) {
    Object res = expectMetaData(keys);
    if (!(res instanceof Double)) {
      throw new RuntimeException("Expected double object, got class: " + res.getClass());
    }
    return (Double) res;
  }

  /**
   * @deprecated
   * Access to Metadata with Maps is not type-safe.
   */
  @Deprecated
  public Object getMetaDataOrNull(String... keys) {
    return getMetaDataOrNull(List.of(keys));
  }

  @Deprecated
  public Object getMetaDataOrNull(List<String> keys) {
    Object res = getMetadata();
    for (String key: keys) {
      // Hitting a non-map value before the path ends, such as a String at "a" when asked for ["a",
      // "b"], yields null instead of an exception.
      if (!(res instanceof Map)) {
        return null;
      }
      res = ((Map) res).get(key);
      if (res == null) {
        return null;
      }
    }
    return res;
  }

  @Deprecated
  private Object expectMetaData(String... keys) {
    Object res = getMetadata();
    for (String key: keys) {
      if (!(res instanceof Map)) {
        // Unlike getMetaDataOrNull, a path through a non-map or a missing key throws with the
        // offending key in the message.
        throw new RuntimeException("Tried to apply key " + key + " to object of class " + res.getClass() + " (expected a map)");
      }
      Object parent = res;
      res = ((Map) parent).get(key);
      if (res == null) {
        throw new RuntimeException("Could not find key " + key + " in metadata object " + parent);
      }
    }
    return res;
  }

  /**
   * @deprecated
   * Access to Metadata with Maps is not type-safe.
   */
  @Deprecated
  public void setText(String textKey, String text) {
    data.put(textKey, text);
  }

  /**
   * @deprecated
   * Access to Metadata with Maps is not type-safe.
   */
  @Deprecated
  public String text(String textkey) {
    return  data.get(textkey);
  }

  /**
   * @deprecated
   * Access to Metadata with Maps is not type-safe.
   */
  @Deprecated
  public <T> void setMetaData(String key, T value) {
    metadata.put(key, value);
  }

  /**
   * @deprecated
   * Access to Metadata with Maps is not type-safe.
   */
  @Deprecated
  public <T> void setMetaData(List<String> path, T value) {
    // For ["a", "b", "c"], the maps at "a" and then "a"."b" are fetched or created and c is put
    // into the last one; an empty path changes nothing.
    Map<String, Object> map = metadata;
    int i = 0;
    for (String key: path) {
      i++;
      if (i < path.size()) {
        map = getOrCreateMap(map, key);
      } else {
        map.put(key, value);
      }
    }
  }

  private Map<String, Object> getOrCreateMap(Map<String, Object> map, String key) {
    var got = map.get(key);
    Map<String, Object> res = null;
    // Only null creates a new level, so an existing map is reused and keeps its entries, while any
    // other value fails the put.
    if (got == null) {
      res = new LinkedHashMap<>();
      map.put(key, res);
    } else if (got instanceof Map) {
      res = (Map<String, Object>) got;
    } else {
      Application.fail("put failed: item at position " + key + " is of type " + got.getClass());
    }
    return res;
  }

}
