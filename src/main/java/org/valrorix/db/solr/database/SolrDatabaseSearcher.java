/*
 * Runs one page of a pattern search against the local reader. When a remote reader is set and the
 * local query fails or finds nothing, the same query is repeated remotely. Each document found
 * becomes a Meta in the MetaList, and the total page count comes from numFound.
 */
package org.valrorix.db.solr.database;

import static org.valrorix.db.solr.database.SolrDatabaseReader.PAGE_SIZE;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.valrorix.db.database.MetaList;
import org.valrorix.db.solr.SolrArticleUtils;
import org.valrorix.index.CommonSearchQuery;

public class SolrDatabaseSearcher {

  private SolrDatabaseReader reader;

  private SolrDatabaseReader remote;

  public SolrDatabaseSearcher(SolrDatabaseReader reader, SolrDatabaseReader remote) {
    this.reader = reader;
    this.remote = remote;
  }

  public void search(MetaList metas, CommonSearchQuery query, int page) {
    SolrQuery solrQuery = SolrDatabaseReader.toQuery(query.getPattern(), (page - 1) * PAGE_SIZE);
    QueryResponse response = reader.search(solrQuery);
    if(remote != null && (response == null || response.getResults().getNumFound() < 1)) {
      response = remote.search(solrQuery);
    }
    if(response == null) return;
    for(SolrDocument doc : response.getResults()) {
      // The local reader's converter is used for remote documents as well, since both cores share
      // one field layout.
      metas.getData().add(SolrArticleUtils.toMeta(reader.toSolrArticle(doc)));
    }
    long total = response.getResults().getNumFound();
    // Ceiling division: 21 hits with PAGE_SIZE 10 gives (21 + 9) / 10 = 3 pages, and 0 hits gives
    // 0.
    metas.setTotalPage((int) ((total + PAGE_SIZE - 1) / PAGE_SIZE));
  }
}
