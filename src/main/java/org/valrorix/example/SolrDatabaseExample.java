/*
 * Drives the storage facade end to end. It saves two articles, an image and a relation, commits,
 * reads them back and searches, then deletes one article, commits again and prints whether it is
 * still there. The tests import its static builders to make fixtures.
 */
package org.valrorix.example;

import java.util.List;

import org.valrorix.bean.Article;
import org.valrorix.bean.Content;
import org.valrorix.bean.Domain;
import org.valrorix.bean.Image;
import org.valrorix.bean.Meta;
import org.valrorix.bean.NLPRecord;
import org.valrorix.bean.Relation;
import org.valrorix.db.database.MetaList;
import org.valrorix.db.solr.database.SolrDatabaseWrapper;
import org.valrorix.index.CommonSearchQuery;
import org.valrorix.serialize.Bean2XML;

public class SolrDatabaseExample {

  public static void main(String[] args) throws Throwable {
    SolrDatabaseWrapper db = SolrDatabaseWrapper.getInstance();
    db.save(article("201203150001", "Solr stores crawled pages"));
    db.save(article("201203150002", "Crawled pages about Solr"));
    db.save(image("201203150001.1", new byte[] { 1, 2, 3 }));
    db.save(List.of(relation("201203150001", "201203150002", 40)));
    // Commits before reading and searching, since Solr queries see only committed documents.
    db.commit();
    print("loadArticle", db.loadArticle("201203150001"));
    print("loadImage", db.loadImage("201203150001.1"));
    print("search solr", search(db, "solr", 1).getData());
    // The second commit makes the delete visible, and the printed contains result shows its
    // effect.
    db.delete(201203150002L);
    db.commit();
    System.out.println("contains 201203150002 after delete: " + db.contains(201203150002L));
    db.exit();
  }

  public static Image image(String id, byte[] bytes) {
    Image image = new Image();
    image.setId(id);
    // The owning article id is the part before the first dot; for example, "42.1" gives "42".
    image.setMeta(id.split("\\.")[0]);
    image.setImage(bytes);
    return image;
  }

  public static Relation relation(String meta, String target, int percent) {
    Relation relation = new Relation();
    relation.setMeta(meta);
    relation.setRelation(target);
    relation.setPercent(percent);
    return relation;
  }

  /**
   * The page reaches db.search only through currentPage on the MetaList, not as a separate
   * argument.
   */
  public static MetaList search(SolrDatabaseWrapper db, String pattern, int page) {
    MetaList metas = new MetaList();
    metas.setCurrentPage(page);
    CommonSearchQuery query = new CommonSearchQuery();
    query.setPattern(pattern);
    db.search(metas, query);
    return metas;
  }

  /**
   * Builds an article whose id also serves as the domain and domain id, with the title reused as
   * content and as the only NLP keyword.
   */
  public static Article article(String id, String title) {
    Meta meta = new Meta();
    meta.setId(id);
    meta.setDomain(id);
    meta.setTitle(title);
    // Deriving the URL from the id gives each article a distinct URL and therefore a distinct
    // urlMD5.
    meta.setUrl("http://example.org/" + id);
    Domain domain = new Domain();
    domain.setId(id);
    domain.setName(title);
    Content content = new Content();
    content.setMeta(id);
    content.setContent(title);
    Article article = new Article();
    article.setMeta(meta);
    article.setDomain(domain);
    article.setContent(content);
    article.setNlpRecord(new NLPRecord());
    article.getNlpRecord().getKeywords().add(title);
    return article;
  }

  /**
   * Prints any bean as its XMLEncoder text.
   */
  private static void print(String label, Object bean) {
    System.out.println(label + ": " + Bean2XML.getInstance().toXMLDocument(bean).getTextValue());
  }
}
