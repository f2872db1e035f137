/*
 * Carries the raw search pattern, which SolrDatabaseSearcher passes unchanged into the edismax
 * query.
 */
package org.valrorix.index;

public class CommonSearchQuery {

  private String pattern;

  public String getPattern() { return pattern; }
  public void setPattern(String pattern) { this.pattern = pattern; }
}
