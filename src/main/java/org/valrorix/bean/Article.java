/*
 * Bundles everything known about one article: its Meta, text Content, Domain, both forms of its
 * relations, and NLP keywords. It is a plain JavaBean, so XMLEncoder can serialize it through its
 * getters and setters, and the example and tests can build it field by field.
 */
package org.valrorix.bean;

import java.util.List;

public class Article {

  private Meta meta;

  private Content content;

  private Domain domain;

  /**
   * Relations whose target is already resolved to a Meta, unlike relations, which hold each target
   * only as an id string.
   */
  private List<MetaRelation> metaRelation;

  private List<Relation> relations;

  private NLPRecord nlpRecord;

  public Meta getMeta() { return meta; }
  public void setMeta(Meta meta) { this.meta = meta; }
  public Content getContent() { return content; }
  public void setContent(Content content) { this.content = content; }
  public Domain getDomain() { return domain; }
  public void setDomain(Domain domain) { this.domain = domain; }
  public List<MetaRelation> getMetaRelation() { return metaRelation; }
  public void setMetaRelation(List<MetaRelation> metaRelation) { this.metaRelation = metaRelation; }
  public List<Relation> getRelations() { return relations; }
  public void setRelations(List<Relation> relations) { this.relations = relations; }
  public NLPRecord getNlpRecord() { return nlpRecord; }
  public void setNlpRecord(NLPRecord nlpRecord) { this.nlpRecord = nlpRecord; }
}
