/*
 * Read side of a Solr core that wraps any SolrClient, embedded or HTTP, so RemoteSolrDatabase
 * reuses it against a remote server. It loads documents by id into SolrArticle beans, runs edismax
 * queries over title and content in pages of PAGE_SIZE, and finds an id by URL hash. Client
 * failures are logged and reported as null, so callers test for null instead of catching
 * exceptions.
 */
package org.valrorix.db.solr.database;

import java.util.Collection;
import java.util.List;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.valrorix.bean.SolrArticle;
import org.valrorix.common.io.LogService;
import org.valrorix.db.solr.SolrArticleUtils;
import org.valrorix.index.SearchResponse;
import org.valrorix.index.SearchResultCollection;

public class SolrDatabaseReader {

  /**
   * Rows per page, shared with SolrDatabaseSearcher for computing offsets and page counts.
   */
  static final int PAGE_SIZE = 10;

  private SolrClient client;

  public SolrDatabaseReader(SolrClient client) {
    this.client = client;
  }

  /**
   * start is a row offset, not a page number; for example, page 3 means start 20.
   */
  static SolrQuery toQuery(String text, int start) {
    SolrQuery query = new SolrQuery(text);
    // edismax spreads plain user text across the fields listed in qf, so no field:value syntax is
    // needed.
    query.set("defType", "edismax");
    query.set("qf", "title content");
    query.setStart(start);
    query.setRows(PAGE_SIZE);
    return query;
  }

  public SolrArticle load(String id) {
    try {
      SolrDocument doc = client.getById(id);
      // getById returns null for an unknown id, which becomes a null article rather than an error.
      return doc == null ? null : toSolrArticle(doc);
    } catch (Exception e) {
      LogService.getInstance().setThrowable(e);
    }
    return null;
  }

  public boolean containsArticle(long id) {
    return load(String.valueOf(id)) != null;
  }

  public String searchIdByURL(String urlMD5) {
    // Escaping stops characters in the value from being read as query syntax. The method returns
    // the first match's id, or null when nothing matches or the query fails.
    QueryResponse response = search(new SolrQuery("urlMD5:" + ClientUtils.escapeQueryChars(urlMD5)));
    if(response == null || response.getResults().isEmpty()) return null;
    return (String) response.getResults().get(0).getFieldValue("id");
  }

  public QueryResponse search(SolrQuery query) {
    try {
      return client.query(query);
    } catch (Exception e) {
      LogService.getInstance().setThrowable(e);
    }
    return null;
  }

  public SolrArticle toSolrArticle(SolrDocument doc) {
    SolrArticle article = new SolrArticle();
    // The stored id is a string in Solr, so it is parsed back to a long; a non-numeric id throws
    // NumberFormatException.
    article.setId(Long.parseLong((String) doc.getFieldValue("id")));
    article.setTitle((String) doc.getFieldValue("title"));
    article.setUrl((String) doc.getFieldValue("url"));
    article.setDomain((String) doc.getFieldValue("domain"));
    article.setContent((String) doc.getFieldValue("content"));
    article.setNlp((String) doc.getFieldValue("nlp"));
    Collection<Object> relations = doc.getFieldValues("relations");
    // relations is multi-valued; a document without it yields null here and keeps the empty list.
    if(relations != null) for(Object relation : relations) article.addRelation((String) relation);
    return article;
  }

  public SearchResultCollection searchForCached(SearchResponse response, int start) {
    QueryResponse result = search(toQuery(response.getQuery(), start));
    // Collects only one page of ids from offset start; an empty or failed query gives null.
    if(result == null || result.getResults().isEmpty()) return null;
    SearchResultCollection collection = new SearchResultCollection();
    for(SolrDocument doc : result.getResults()) collection.getIds().add((String) doc.getFieldValue("id"));
    return collection;
  }

  public SearchResultCollection loadArticles(SearchResultCollection collection, int start) {
    if(collection == null) return null;
    List<String> ids = collection.getIds();
    // start is clamped to the list size, so an offset past the end loads nothing instead of
    // throwing. Ids whose load returns null are skipped, so metas can end up shorter than ids.
    for(String id : ids.subList(Math.min(start, ids.size()), ids.size())) {
      SolrArticle article = load(id);
      if(article != null) collection.getMetas().add(SolrArticleUtils.toMeta(article));
    }
    return collection.getMetas().isEmpty() ? null : collection;
  }

  /**
   * Searches from offset 0 and resolves those ids to metas. The response's collection is null when
   * nothing matched or no article could be loaded.
   */
  public SearchResponse search(SearchResponse response) {
    response.setCollection(loadArticles(searchForCached(response, 0), 0));
    return response;
  }
}
