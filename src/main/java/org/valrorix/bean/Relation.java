/*
 * Raw link from article meta to article relation, both ids held as strings, with a percent score.
 * SolrArticleUtils builds it from a "target/percent" entry, and ArticleDuplicateDetector acts on
 * scores of 90 or more.
 */
package org.valrorix.bean;

public class Relation {

  private String meta;

  private String relation;

  private int percent;

  public String getMeta() { return meta; }
  public void setMeta(String meta) { this.meta = meta; }
  public String getRelation() { return relation; }
  public void setRelation(String relation) { this.relation = relation; }
  public int getPercent() { return percent; }
  public void setPercent(int percent) { this.percent = percent; }
}
