/*
 * Core article descriptor: id, domain, title and URL, all as strings. SolrDatabase2 parses the id
 * with Long.parseLong when it builds a SolrArticle, so on that path the id must be a decimal long.
 */
package org.valrorix.bean;

public class Meta {

  private String id;

  private String domain;

  private String title;

  private String url;

  public String getId() { return id; }
  public void setId(String id) { this.id = id; }
  public String getDomain() { return domain; }
  public void setDomain(String domain) { this.domain = domain; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
}
