/*
 * Reverses Bean2XML: decodes the first object in the XML text with XMLDecoder and casts it to the
 * requested type, throwing ClassCastException on a mismatch.
 */
package org.valrorix.serialize;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class XML2Bean {

  private static final XML2Bean instance = new XML2Bean();

  public static XML2Bean getInstance() { return instance; }

  public <T> T toBean(Class<T> type, String xml) {
    try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))) {
      return type.cast(decoder.readObject());
    }
  }
}
