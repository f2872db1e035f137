/*
 * Flat form of an article as stored in the Solr core. Each @Field member maps to the Solr field of
 * the same name through the SolrJ document binder, which SolrDatabaseWriter uses to build the
 * input document.
 */
package org.valrorix.bean;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.beans.Field;

public class SolrArticle {

  /**
   * SolrDatabaseReader reads the stored id back as a string and parses it into this long.
   */
  @Field
  private long id;

  @Field
  private String title;

  @Field
  private String url;

  @Field
  private String domain;

  @Field
  private String content;

  @Field
  private String nlp;

  /**
   * Each entry is encoded as "target/percent" and split apart by SolrArticleUtils.toRelations; the
   * list starts empty so addRelation can append at once.
   */
  @Field
  private List<String> relations = new ArrayList<String>();

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
  public String getDomain() { return domain; }
  public void setDomain(String domain) { this.domain = domain; }
  public String getContent() { return content; }
  public void setContent(String content) { this.content = content; }
  public String getNlp() { return nlp; }
  public void setNlp(String nlp) { this.nlp = nlp; }
  public List<String> getRelations() { return relations; }
  public void addRelation(String relation) { relations.add(relation); }
}
