/*
 * Acts as one process-wide storage facade for articles, backed by a local Solr store in database,
 * a key-value domain store and per-day image stores. Each load tries the local store first and
 * falls back to the remote store in rsolrDatabase when the article is missing there and that field
 * is set. save(Article) routes by which parts of the article are present: meta means a full save,
 * content alone updates an existing article, and relations alone are appended to one. commit
 * flushes and optimizes the writer, then closes image stores that have sat idle, while exit closes
 * every store.
 */
package org.valrorix.db.solr.database;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.valrorix.bean.Article;
import org.valrorix.bean.Content;
import org.valrorix.bean.Domain;
import org.valrorix.bean.Image;
import org.valrorix.bean.Meta;
import org.valrorix.bean.MetaRelation;
import org.valrorix.bean.NLPRecord;
import org.valrorix.bean.Relation;
import org.valrorix.bean.Relations;
import org.valrorix.bean.SolrArticle;
import org.valrorix.common.io.LogService;
import org.valrorix.common.io.UtilFile;
import org.valrorix.db.CrawlerConfig;
import org.valrorix.db.content.CommonDatabase;
import org.valrorix.db.content.ContentMapper;
import org.valrorix.db.database.MetaList;
import org.valrorix.db.solr.ArticleDuplicateDetector;
import org.valrorix.db.solr.SolrArticleUtils;
import org.valrorix.db.solr.SolrDeleteService;
import org.valrorix.index.CommonSearchQuery;
import org.valrorix.index.SearchResponse;
import org.valrorix.index.SearchResultCollection;
import org.valrorix.serialize.Bean2XML;
import org.valrorix.serialize.XML2Bean;
import org.valrorix.solr2.SolrStorage;

public class SolrDatabaseWrapper extends SolrStorage {
  
  private static volatile SolrDatabaseWrapper instance = null;

  /**
   * Creates the instance lazily on first call; the method is synchronized, so concurrent first
   * calls build only one. If the constructor throws, the error is logged and the JVM exits with
   * status -1, so callers never receive null.
   */
  public static synchronized SolrDatabaseWrapper getInstance() {
    if(instance != null) return instance;
    try {
      instance = new SolrDatabaseWrapper();
    } catch (Exception e) {
      LogService.getInstance().setThrowable(e);
      System.exit(-1);
    }
    return instance;
  }
  
  private SolrDatabase2 database;
  
  private CommonDatabase domainDb;
  
  private SolrImageDatabases imageDb;
  
  private ContentMapper articleMapper = new ContentMapper();
  
  private ArticleDuplicateDetector duplicateDetector;
  
  private SolrDeleteService deleteService;
  
  private SolrDatabaseSearcher dbsearcher;
  
  /**
   * Order matters here: database must exist before dbsearcher, which takes its reader, and start()
   * runs only after every field is set. The domain folder is created on first run, and imageDb
   * shares articleMapper with the domain code.
   */
  public SolrDatabaseWrapper() throws Exception {
    File folder = UtilFile.getFolder("content/solr/data/domain");
    if(!folder.exists()) folder.mkdirs();
    domainDb = new CommonDatabase(folder, "domain", 5242880L); 
    domainDb.setMaxSize(10000);
    
    imageDb = new SolrImageDatabases(articleMapper);
    
    database = new SolrDatabase2();
    
    duplicateDetector = new ArticleDuplicateDetector();
    
    // Sets a global crawler flag whenever the wrapper is built, so it affects code that reads
    // CrawlerConfig anywhere in the process.
    CrawlerConfig.INDEX_CONTENT = false;
    
    deleteService = new SolrDeleteService();
    
    dbsearcher = new SolrDatabaseSearcher(database.getReader(), rsolrDatabase);
    
    this.start();
  }

  @Override
  public void exit() {
    try {
      imageDb.closes();
    } catch (Exception e) {
      LogService.getInstance().setThrowable(e);
    }
    
    try {
      domainDb.close();
    } catch (Exception e) {
      LogService.getInstance().setThrowable(e);
    }
    database.close();
  }
  
  public SolrDeleteService getDeleteService() { return deleteService; }
  
  @Override
  public void deleteByQuery(SolrQuery query) throws Exception {
    database.getWriter().deleteByQuery(query);
  }
  
  public SolrDatabase2 getDatabase() { return database; }
  
  @Override
  public void commit() {
    try {
      if(database.getWriter().isCommit())
        database.getWriter().commit(true, true);
    } catch (Throwable e) {
      LogService.getInstance().setThrowable(e);
    }
    
    try {
      database.getWriter().optimize();
    } catch (Throwable e) {
      LogService.getInstance().setThrowable(e);
    }
    
    try {
      imageDb.closeExpires();
    } catch (Exception e) {
      LogService.getInstance().setThrowable(e);
    }
  }
  
  @Override
  public boolean contains(long id) {
    return database.getReader().containsArticle(id);
  }
  
  @Override
  public void delete(long id) {
    database.getWriter().deleteArticle(id);
  }
  
  @Override
  public boolean isDeleting(long id) {
    return DeletingDatabase.isDeleting(id);
  }
  
  @Override
  public boolean isDelete(long id) throws Throwable {
    return !database.getReader().containsArticle(id);
  }
  
  public SolrArticle load(String metaId) {
    return database.load(metaId);
  }
  
  /**
   * Builds the meta and content from the Solr record, then loads the domain keyed by the record
   * id. If the meta names a domain, that lookup replaces the first one. Relation and NLP parsing
   * errors are logged and leave those parts unset rather than failing the whole conversion.
   * Relation beans are loaded only when loadRelation is true.
   */
  public Article solrArticle2Article(SolrArticle solr, boolean loadRelation) {
    Article article = new Article();
    
    Meta meta = SolrArticleUtils.toMeta(solr);
    article.setMeta(meta);
    
    article.setContent(SolrArticleUtils.toContent(solr));
    
    try {
      Domain domain = loadDomain(solr.getId());
      article.setDomain(domain);
    } catch (Throwable e) {
      LogService.getInstance().setThrowable(e);
    }
    
    
    try {
      Relations relations = SolrArticleUtils.toRelations(solr);
      article.setRelations(relations.getRelations());
      if(loadRelation) { 
        article.setMetaRelation(toMetaRelations(relations));
      }
    } catch (Throwable e) {
      LogService.getInstance().setThrowable(e);
    }
    
    if(meta.getDomain() != null) article.setDomain(loadDomain(meta.getDomain()));
    
    String nlp = solr.getNlp();
    if(nlp != null) {
      try {
        NLPRecord nlpRecord = XML2Bean.getInstance().toBean(NLPRecord.class, nlp);
        article.setNlpRecord(nlpRecord);
      } catch (Exception e) {
        LogService.getInstance().setThrowable(e);
      }
    }
    
    return article;
  }
  
  @Override
  public Article loadArticle(String metaId) {
    SolrArticle solrArticle = database.load(metaId);
    if(solrArticle != null) return solrArticle2Article(solrArticle, true);
    if(rsolrDatabase != null) {
      Article article = rsolrDatabase.loadArticle(metaId);
      if(article != null) return article;
    }
    return null;
  }
  
  @Override
  public Domain loadDomain(String metaId) {
    return loadDomain(Long.parseLong(metaId));
  }
  
  @Override
  public Domain loadDomain(long metaId) {
    try {
      byte[] domainText = domainDb.load(metaId);
      if(domainText == null) return null;

      String text = new String(domainText, "UTF-8");
      return articleMapper.text2Domain(text);
    } catch (Throwable e) {
      LogService.getInstance().setThrowable(e);
    }
    return null;
  }
  
  @Override
  public Image loadImage(String id) {
    return imageDb.loadImage(id);
  }
  
  @Override
  public Meta loadMeta(String metaId) {
    SolrArticle solrArticle = database.load(metaId);
    if(solrArticle != null) return  SolrArticleUtils.toMeta(solrArticle);
    if(rsolrDatabase != null) return rsolrDatabase.loadMeta(metaId);
    return null;
  }
  
  @Override
  public List<MetaRelation> loadMetaRelation(long metaId) throws Throwable {
    SolrArticle solrArticle = database.load(metaId);
    if(solrArticle != null) {
      Relations relations = SolrArticleUtils.toRelations(solrArticle);
      return toMetaRelations(relations);
    }
    if(rsolrDatabase != null) {
      return rsolrDatabase.loadMetaRelations(String.valueOf(metaId)).getMetaRelations();
    }
    return new ArrayList<MetaRelation>();
  }
  
  @Override
  public Meta loadRelMeta(long id) {
    SolrArticle article = null;
    try {
      article = database.load(id);
    } catch (Exception e) {
      LogService.getInstance().setMessage(e, e.toString());
    }
    if(article != null) return  SolrArticleUtils.toMeta(article);
    if(rsolrDatabase != null) return rsolrDatabase.loadMeta(String.valueOf(id));
    return null;
  }
  
  @Override
  public Relations loadRelations(String metaId) throws Throwable {
    SolrArticle solrArticle = database.load(metaId);
    if(solrArticle != null) return SolrArticleUtils.toRelations(solrArticle);
    if(rsolrDatabase == null) return null;
    return rsolrDatabase.loadRelations(metaId);
  }
  
  public void save(final Content content) {
    // Only updates an article that already exists locally, found by the content's meta id; content
    // for an unknown article is dropped without a log.
    SolrArticle solr = database.load(content.getMeta());
    if(solr == null) return;
    
    solr.setContent(content.getContent());
    database.getWriter().save(solr);
  }
  
  public void save(Image image) {
    imageDb.save(image);
  }
  
  /**
   * Synchronized so that two calls cannot load the same article and overwrite each other's added
   * relations. An empty list does nothing, and every relation in the list is attached to the
   * article of the first one.
   */
  public synchronized void save(List<Relation> list) {
    if(list.size() < 1) return;

    Relation firstRelation = list.get(0);
    SolrArticle solr = database.load(firstRelation.getMeta());
    
    if(solr == null) {
      // When the article is missing locally, it is looked up remotely by the first relation's
      // article id.
      solr = loadRemoteSolrArticle(firstRelation.getMeta());
    }
    
    if(solr == null) return;
    
    // Each relation is stored as its relation text, a slash, then its percent, and the duplicate
    // detector sees the article as it grows. The article is written once after the loop.
    for(int i = 0; i < list.size(); i++) {
      Relation relation = list.get(i);
      StringBuilder builder = new StringBuilder(relation.getRelation());
      builder.append('/').append(relation.getPercent());
      solr.addRelation(builder.toString());
      duplicateDetector.detect(solr, relation);
    }
    
    database.getWriter().save(solr);
  }

  /**
   * Writes the article first, so a failure while saving the domain leaves the article saved
   * without its domain.
   */
  public void save(Meta meta, Domain domain, Content content, NLPRecord nlpRecord) 
      throws Exception {
    
    SolrArticle solr = database.toSolrArticle(meta, content, nlpRecord);
    database.getWriter().save(solr);
    saveDomain(domain);
  }
  
  /**
   * A domain id already present is never rewritten, so later changes to a stored domain are
   * ignored. Non-Exception throwables are wrapped so callers only handle Exception.
   */
  private void saveDomain(Domain domain) throws Exception {
    if(domain == null) return;
    
    long domainId = Long.parseLong(domain.getId());
    if(domainDb.contains(domainId)) return;

    try {
      domainDb.save(domainId, articleMapper.domain2Text(domain).getBytes("UTF-8"));
    } catch (Throwable e) {
      if(e instanceof Exception) throw (Exception)e;
      throw new Exception(e.toString());
    }
  }
  
  public void save(SolrArticle article) {
    database.getWriter().save(article);
  }
  
  @Override
  public String loadIdByURL(String urlMD5) {
    try {
      return database.getReader().searchIdByURL(urlMD5);
    } catch (Throwable e) {
      LogService.getInstance().setThrowable(e);
    }
    return null;
  }
  
  /**
   * The meta list's current page is passed to the searcher as the start value.
   */
  public void search(MetaList metas, CommonSearchQuery query) {
    int start = metas.getCurrentPage();
    dbsearcher.search(metas, query, start);
  }
  
  @Override
  public QueryResponse search(SolrQuery query) {
    return database.getReader().search(query);
  }
  
  public SearchResponse search(SearchResponse response) {
    return database.getReader().search(response);
  }
  
  /**
   * Searches from offset 0 and returns the result collection as XML text. An empty string stands
   * for both no results and a serialization error.
   */
  public String searchForCached(SearchResponse response) {
    SearchResultCollection collection = database.getReader().searchForCached(response, 0);
    if(collection == null) return "";
    try {
      return Bean2XML.getInstance().toXMLDocument(collection).getTextValue();
    } catch (Exception e) {
      LogService.getInstance().setThrowable(e);
    }
    return "";
  }
  
  public String loadArticleForSearch(SearchResultCollection collection) {
    collection = database.getReader().loadArticles(collection, 0);
    if(collection == null) return "";
    try {
      return Bean2XML.getInstance().toXMLDocument(collection).getTextValue();
    } catch (Exception e) {
      LogService.getInstance().setThrowable(e);
    }
    return "";
  }
  
  public SolrArticle toSolrArticle(SolrDocument doc) {
    return database.getReader().toSolrArticle(doc);
  }
  
  /**
   * Only converts the remote article into a SolrArticle; nothing is written locally here, so the
   * caller must save it.
   */
  public SolrArticle loadRemoteSolrArticle(String remoteId) {
    if(rsolrDatabase == null) return null;
    Article article = rsolrDatabase.loadArticle(remoteId);
    if(article == null) return null;
    return database.toSolrArticle(article.getMeta(), article.getContent(), article.getNlpRecord());
  }
  
  @Override
  public void save(Article article) {
    Meta meta = article.getMeta();
    Content content = article.getContent();
    Domain domain = article.getDomain();
    
    if(backup != null) backup.save(article);
    if(meta != null) {
      try {
        save(meta, domain, content, article.getNlpRecord());
      } catch (Exception e) {
        LogService.getInstance().setThrowable(e);
      }
      return;
    }
    
    if(content != null) {
      save(content);
      return;
    }
    
    if(article.getRelations() != null) {
      save(article.getRelations());
      return;
    }
    
  }
  
}
