/*
 * Holds an article's body text, with meta carrying the owning article id as a string, as
 * SolrArticleUtils.toContent sets it.
 */
package org.valrorix.bean;

public class Content {

  private String meta;

  private String content;

  public String getMeta() { return meta; }
  public void setMeta(String meta) { this.meta = meta; }
  public String getContent() { return content; }
  public void setContent(String content) { this.content = content; }
}
