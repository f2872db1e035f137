/*
 * Treats a relation of 90 percent or more to another article as a duplicate and deletes the
 * related article. For example, a 95 percent relation from article 3 to 7 deletes 7, while a
 * self-relation is skipped.
 */
package org.valrorix.db.solr;

import org.valrorix.bean.Relation;
import org.valrorix.bean.SolrArticle;
import org.valrorix.db.solr.database.SolrDatabaseWrapper;

public class ArticleDuplicateDetector {

  public void detect(SolrArticle article, Relation relation) {
    long id = Long.parseLong(relation.getRelation());
    if(relation.getPercent() < 90 || id == article.getId()) return;
    SolrDatabaseWrapper.getInstance().getDeleteService().delete(id);
  }
}
