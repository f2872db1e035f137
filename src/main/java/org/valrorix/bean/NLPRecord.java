/*
 * Keyword list produced by text analysis, initialised empty; SolrDatabase2 serializes the whole
 * record to XML and stores it in the nlp field.
 */
package org.valrorix.bean;

import java.util.ArrayList;
import java.util.List;

public class NLPRecord {

  private List<String> keywords = new ArrayList<String>();

  public List<String> getKeywords() { return keywords; }
  public void setKeywords(List<String> keywords) { this.keywords = keywords; }
}
