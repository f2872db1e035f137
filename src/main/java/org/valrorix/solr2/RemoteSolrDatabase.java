/*
 * Read-only view of a Solr core reached over HTTP, built on SolrDatabaseReader so the same loading
 * and query code serves the remote index. Each load method fetches the SolrArticle by id and
 * converts it, returning null when the id is absent. Conversion to Article and to MetaRelation is
 * handed to the SolrDatabaseWrapper singleton.
 */
package org.valrorix.solr2;

import org.apache.solr.client.solrj.impl.HttpJdkSolrClient;
import org.valrorix.bean.Article;
import org.valrorix.bean.Meta;
import org.valrorix.bean.MetaRelations;
import org.valrorix.bean.Relations;
import org.valrorix.bean.SolrArticle;
import org.valrorix.db.solr.SolrArticleUtils;
import org.valrorix.db.solr.database.SolrDatabaseReader;
import org.valrorix.db.solr.database.SolrDatabaseWrapper;

public class RemoteSolrDatabase extends SolrDatabaseReader {

  public RemoteSolrDatabase(String url) {
    super(new HttpJdkSolrClient.Builder(url).build());
  }

  public Article loadArticle(String id) {
    SolrArticle solr = load(id);
    return solr == null ? null : SolrDatabaseWrapper.getInstance().solrArticle2Article(solr, false);
  }

  public Meta loadMeta(String id) {
    SolrArticle solr = load(id);
    return solr == null ? null : SolrArticleUtils.toMeta(solr);
  }

  public Relations loadRelations(String id) {
    SolrArticle solr = load(id);
    return solr == null ? null : SolrArticleUtils.toRelations(solr);
  }

  public MetaRelations loadMetaRelations(String id) {
    // Starts from an empty list, so an unknown id gives an empty MetaRelations rather than null.
    MetaRelations metaRelations = new MetaRelations();
    Relations relations = loadRelations(id);
    if(relations != null) {
      metaRelations.setMetaRelations(SolrDatabaseWrapper.getInstance().toMetaRelations(relations));
    }
    return metaRelations;
  }
}
