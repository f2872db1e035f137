/*
 * Write side of the Solr core: adds SolrArticle documents, deletes by id or by query, and keeps a
 * volatile flag that records whether anything awaits a commit. Ids deleted by id stay in
 * DeletingDatabase until a commit clears them.
 */
package org.valrorix.db.solr.database;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.common.SolrInputDocument;
import org.valrorix.bean.SolrArticle;
import org.valrorix.common.io.LogService;

public class SolrDatabaseWriter {

  private SolrClient client;

  private volatile boolean commit = false;

  public SolrDatabaseWriter(SolrClient client) {
    this.client = client;
  }

  public void save(SolrArticle article) {
    // The binder maps the @Field members of SolrArticle. urlMD5 is added by hand as the hex MD5 of
    // the UTF-8 URL, which is the value searchIdByURL queries.
    SolrInputDocument doc = client.getBinder().toSolrInputDocument(article);
    try {
      if(article.getUrl() != null) doc.addField("urlMD5", HexFormat.of().formatHex(MessageDigest
          .getInstance("MD5").digest(article.getUrl().getBytes(StandardCharsets.UTF_8))));
      client.add(doc);
      // Set only after add succeeds; a failed save is logged and leaves the flag as it was.
      commit = true;
    } catch (Exception e) {
      LogService.getInstance().setThrowable(e);
    }
  }

  public void deleteArticle(long id) {
    try {
      client.deleteById(String.valueOf(id));
      DeletingDatabase.add(id);
      commit = true;
    } catch (Exception e) {
      LogService.getInstance().setThrowable(e);
    }
  }

  public void deleteByQuery(SolrQuery query) throws Exception {
    client.deleteByQuery(query.getQuery());
    commit = true;
  }

  public boolean isCommit() { return commit; }

  public void commit(boolean waitFlush, boolean waitSearcher) throws Exception {
    // The flag is cleared before committing, so a save that races with the commit sets it again
    // and is picked up next time. If commit throws, the flag stays false and DeletingDatabase is
    // not cleared.
    commit = false;
    client.commit(waitFlush, waitSearcher);
    DeletingDatabase.clear();
  }

  public void optimize() throws Exception {
    client.optimize();
  }
}
