/*
 * Base for the article storage facade: a daemon thread that commits once a minute, plus the
 * abstract load, save, delete and search operations a concrete store supplies. The constructor
 * attaches a remote read-only Solr database and an XML backup from system properties, leaving each
 * null when its property is unset, so subclasses must check for null before use. toMetaRelations
 * resolves raw relations by looking up each target's Meta.
 */
package org.valrorix.solr2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.valrorix.bean.Article;
import org.valrorix.bean.Domain;
import org.valrorix.bean.Image;
import org.valrorix.bean.Meta;
import org.valrorix.bean.MetaRelation;
import org.valrorix.bean.Relation;
import org.valrorix.bean.Relations;

public abstract class SolrStorage extends Thread {

  protected RemoteSolrDatabase rsolrDatabase;

  protected ArticleBackup backup;

  public SolrStorage() {
    // Being a daemon, this commit loop never keeps the JVM alive on its own.
    setDaemon(true);
    String remote = System.getProperty("solr.remote");
    // solr.remote must be the full core URL; the test sets it to the base URL plus /articles.
    if(remote != null) rsolrDatabase = new RemoteSolrDatabase(remote);
    String folder = System.getProperty("solr.backup");
    if(folder != null) backup = new ArticleBackup(new File(folder));
  }

  @Override
  public void run() {
    while(true) {
      try {
        // Sleeps before the first commit each round, and an interrupt ends the loop with no final
        // commit.
        Thread.sleep(60 * 1000);
      } catch (InterruptedException e) {
        return;
      }
      commit();
    }
  }

  protected List<MetaRelation> toMetaRelations(Relations relations) {
    List<MetaRelation> metaRelations = new ArrayList<MetaRelation>();
    for(Relation relation : relations.getRelations()) {
      // The relation target must be a decimal long id, or this throws NumberFormatException.
      // Targets whose Meta cannot be loaded are dropped, so the result can be shorter than the
      // input.
      Meta meta = loadRelMeta(Long.parseLong(relation.getRelation()));
      if(meta == null) continue;
      MetaRelation metaRelation = new MetaRelation();
      metaRelation.setMeta(meta);
      metaRelation.setPercent(relation.getPercent());
      metaRelations.add(metaRelation);
    }
    return metaRelations;
  }

  public abstract void exit();
  public abstract void deleteByQuery(SolrQuery query) throws Exception;
  public abstract void commit();
  public abstract boolean contains(long id);
  public abstract void delete(long id);
  public abstract boolean isDeleting(long id);
  public abstract boolean isDelete(long id) throws Throwable;
  public abstract Article loadArticle(String metaId);
  public abstract Domain loadDomain(String metaId);
  public abstract Domain loadDomain(long metaId);
  public abstract Image loadImage(String id);
  public abstract Meta loadMeta(String metaId);
  public abstract List<MetaRelation> loadMetaRelation(long metaId) throws Throwable;
  public abstract Meta loadRelMeta(long id);
  public abstract Relations loadRelations(String metaId) throws Throwable;
  public abstract String loadIdByURL(String urlMD5);
  public abstract QueryResponse search(SolrQuery query);
  public abstract void save(Article article);
}
