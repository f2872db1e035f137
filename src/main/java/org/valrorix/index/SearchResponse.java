/*
 * Pairs a query string with its results; SolrDatabaseReader.search fills the collection and leaves
 * it null when nothing is found.
 */
package org.valrorix.index;

public class SearchResponse {

  private String query;

  private SearchResultCollection collection;

  public String getQuery() { return query; }
  public void setQuery(String query) { this.query = query; }
  public SearchResultCollection getCollection() { return collection; }
  public void setCollection(SearchResultCollection collection) { this.collection = collection; }
}
