/*
 * Serializes a JavaBean to XML text with java.beans.XMLEncoder, which records only properties that
 * have public getters and setters and differ from their defaults.
 */
package org.valrorix.serialize;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Bean2XML {

  private static final Bean2XML instance = new Bean2XML();

  public static Bean2XML getInstance() { return instance; }

  public XMLDocument toXMLDocument(Object bean) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // Closing the encoder writes the closing tags, so the output is read only after the try block
    // ends.
    try (XMLEncoder encoder = new XMLEncoder(output, "UTF-8", true, 0)) {
      encoder.writeObject(bean);
    }
    return new XMLDocument(output.toString(StandardCharsets.UTF_8));
  }
}
