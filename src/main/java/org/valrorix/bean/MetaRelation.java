/*
 * A relation whose target is already resolved to a Meta, with the similarity percent copied over
 * from the Relation.
 */
package org.valrorix.bean;

public class MetaRelation {

  private Meta meta;

  private int percent;

  public Meta getMeta() { return meta; }
  public void setMeta(Meta meta) { this.meta = meta; }
  public int getPercent() { return percent; }
  public void setPercent(int percent) { this.percent = percent; }
}
