/*
 * Holds XML text produced by Bean2XML, exposed read-only with no setter.
 */
package org.valrorix.serialize;

public class XMLDocument {

  private String textValue;

  public XMLDocument(String textValue) {
    this.textValue = textValue;
  }

  public String getTextValue() { return textValue; }
}
