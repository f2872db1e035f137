/*
 * Splits a SolrArticle back into separate Meta, Content and Relations beans, stamping each one
 * with the article id as a string.
 */
package org.valrorix.db.solr;

import org.valrorix.bean.Content;
import org.valrorix.bean.Meta;
import org.valrorix.bean.Relation;
import org.valrorix.bean.Relations;
import org.valrorix.bean.SolrArticle;

public class SolrArticleUtils {

  public static Meta toMeta(SolrArticle solr) {
    Meta meta = new Meta();
    meta.setId(String.valueOf(solr.getId()));
    meta.setDomain(solr.getDomain());
    meta.setTitle(solr.getTitle());
    meta.setUrl(solr.getUrl());
    return meta;
  }

  public static Content toContent(SolrArticle solr) {
    Content content = new Content();
    content.setMeta(String.valueOf(solr.getId()));
    content.setContent(solr.getContent());
    return content;
  }

  /**
   * Each relation is stored as "target/percent".
   */
  public static Relations toRelations(SolrArticle solr) {
    Relations relations = new Relations();
    for(String text : solr.getRelations()) {
      // lastIndexOf lets the target itself contain slashes. For example, "302/70" gives relation
      // "302" and percent 70. An entry with no slash gives index -1, and substring(0, -1) then
      // throws.
      int index = text.lastIndexOf('/');
      Relation relation = new Relation();
      relation.setMeta(String.valueOf(solr.getId()));
      relation.setRelation(text.substring(0, index));
      relation.setPercent(Integer.parseInt(text.substring(index + 1)));
      relations.getRelations().add(relation);
    }
    return relations;
  }
}
