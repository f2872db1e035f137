/*
 * JUnit tests drive SolrDatabaseWrapper against a temporary home directory, covering articles,
 * meta, domains, content, URL lookup, deletion, per-day image stores, relations, duplicate removal
 * and searches. The class sets the home property first and then builds one shared wrapper that
 * every test uses, so each test works on its own id range (101, 111, 121 and so on) and never
 * depends on another's data. Articles, images, relations and paged searches come from the
 * statically imported example helpers.
 */
package org.valrorix.db.solr.database;

import static org.junit.Assert.*;
import static org.valrorix.example.SolrDatabaseExample.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.stream.Collectors;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.common.SolrDocument;
import org.junit.*;
import org.valrorix.bean.*;
import org.valrorix.common.io.UtilFile;
import org.valrorix.index.*;
import org.valrorix.serialize.Bean2XML;

public class SolrDatabaseWrapperTest {

  /**
   * Shared by all tests, so data saved in one test stays visible in later ones.
   */
  static SolrDatabaseWrapper db;

  @BeforeClass
  public static void start() throws Exception {
    // The home property is set before the wrapper is built; keepsArticlesAfterExit switches it the
    // same way before creating its own wrappers.
    System.setProperty("valrorix.home", Files.createTempDirectory("valrorix").toString());
    db = SolrDatabaseWrapper.getInstance();
  }

  /**
   * Stores without committing, so callers commit before reading back through loads and searches.
   */
  static Article save(String id, String words) {
    Article article = article(id, words);
    db.save(article);
    return article;
  }

  /**
   * Renders relations as id/percent pairs joined by spaces, for example "152/40 153/60"; an empty
   * list gives "".
   */
  static String text(List<MetaRelation> list) {
    return list.stream().map(r -> r.getMeta().getId() + "/" + r.getPercent()).collect(Collectors.joining(" "));
  }

  /**
   * Compares beans by their XML text, so every serialized property counts toward equality.
   */
  static String xml(Object bean) { return Bean2XML.getInstance().toXMLDocument(bean).getTextValue(); }

  @Test
  public void savesAndLoadsArticle() throws Throwable {
    Article saved = save("101", "alpha");
    Article other = article("102", "beta");
    // The second article reuses domain id 101, and the test expects the domain name from the first
    // save, alpha, to remain.
    other.getDomain().setId("101");
    db.save(other);
    db.commit();
    // A loaded article carries empty relation lists, so the expected bean is reset to match.
    saved.setRelations(new ArrayList<Relation>());
    saved.setMetaRelation(new ArrayList<MetaRelation>());
    assertEquals(xml(saved), xml(db.loadArticle("101")));
    assertEquals(xml(saved.getMeta()), xml(db.loadMeta("101")));
    assertEquals("alpha", db.loadDomain("101").getName());
    assertTrue(db.contains(101));
  }

  @Test
  public void keepsArticlesAfterExit() throws Exception {
    String home = System.getProperty("valrorix.home");
    System.setProperty("valrorix.home", home + "/restart");
    SolrDatabaseWrapper first = new SolrDatabaseWrapper();
    first.save(article("141", "eta"));
    first.save(image("201203150001.1", null));
    // Nothing is committed before exit, so the restarted wrapper only sees this data if exit
    // persists it.
    first.exit();
    SolrDatabaseWrapper restarted = new SolrDatabaseWrapper();
    assertEquals("eta", restarted.loadArticle("141").getMeta().getTitle());
    assertEquals("eta", restarted.loadDomain(141).getName());
    assertNotNull(restarted.loadImage("201203150001.1"));
    restarted.exit();
    System.setProperty("valrorix.home", home);
  }

  @Test
  public void contentOnlyReplacesStoredContent() {
    Content content = save("111", "gamma").getContent();
    content.setContent("delta");
    Article update = new Article();
    update.setContent(content);
    // An article holding only content; after its meta is changed to 119, the test expects no
    // article 119 to appear.
    db.save(update);
    content.setMeta("119");
    db.save(update);
    db.commit();
    assertEquals("delta", db.load("111").getContent());
    assertFalse(db.contains(119));
  }

  @Test
  public void findsIdByUrlMD5() throws Exception {
    save("121", "epsilon");
    db.commit();
    MessageDigest md5 = MessageDigest.getInstance("MD5");
    // The key is the hex MD5 of the article URL; "0" matches no digest, so null comes back.
    assertEquals("121", db.loadIdByURL(HexFormat.of().formatHex(md5.digest("http://example.org/121".getBytes()))));
    assertNull(db.loadIdByURL("0"));
  }

  @Test
  public void deletesAtCommit() throws Throwable {
    save("131", "zeta");
    save("132", "zeta");
    db.commit();
    // Deletes are queued: isDeleting holds until commit, after which isDelete reports 131 and 132
    // is gone.
    db.delete(131);
    db.deleteByQuery(new SolrQuery("id:132"));
    assertTrue(db.isDeleting(131));
    db.commit();
    assertFalse(db.isDeleting(131));
    assertTrue(db.isDelete(131));
    assertFalse(db.contains(132));
  }

  @Test
  public void savesImagesByDay() {
    // Id 201203150001.x lands in the day folder 15_03_2012, which the last assertion checks;
    // getMeta returns the part before the dot.
    db.save(image("201203150001.1", new byte[] { 1, 2 }));
    db.save(image("201203150001.2", null));
    assertArrayEquals(new byte[] { 1, 2 }, db.loadImage("201203150001.1").getImage());
    assertEquals("201203150001", db.loadImage("201203150001.2").getMeta());
    assertNull(db.loadImage("201203150001.2").getImage());
    assertTrue(UtilFile.getFolder("content/solr/data/images/15_03_2012/image").isDirectory());
  }

  @Test
  public void dropsImagesWithoutDay() {
    // Ids whose prefix is too short or not numeric are not stored, so their loads return null.
    db.save(image("2012031.1", null));
    db.save(image("abcdefghij.1", null));
    assertNull(db.loadImage("2012031.1"));
    assertNull(db.loadImage("abcdefghij.1"));
  }

  @Test
  public void commitClosesIdleImageStores() throws Exception {
    db.save(image("201203160001.1", new byte[] { 3 }));
    // Reflection reaches the private image store so the test can age one day's database.
    Field field = SolrDatabaseWrapper.class.getDeclaredField("imageDb");
    field.setAccessible(true);
    SolrImageDatabases images = (SolrImageDatabases) field.get(db);
    SolrImageDatabase day = images.getDatabase("201203160001", false);
    // Moving lastAccess back fifteen minutes makes commit close this store; the load that follows
    // shows it reopens on demand.
    day.lastAccess -= 15 * 60 * 1000;
    db.commit();
    assertTrue(day.isClose());
    assertArrayEquals(new byte[] { 3 }, db.loadImage("201203160001.1").getImage());
  }

  @Test
  public void savesRelations() throws Throwable {
    save("151", "a");
    save("152", "b");
    save("153", "c");
    Article relations = new Article();
    relations.setRelations(List.of(relation("151", "152", 40), relation("151", "153", 60)));
    db.save(relations);
    // An empty list stores nothing, and a relation from the unknown 159 must not create that
    // article.
    db.save(List.<Relation>of());
    db.save(List.of(relation("159", "152", 50)));
    db.commit();
    assertEquals("152/40 153/60", text(db.loadMetaRelation(151)));
    assertEquals(60, db.loadRelations("151").getRelations().get(1).getPercent());
    assertEquals("152/40 153/60", text(db.loadArticle("151").getMetaRelation()));
    assertFalse(db.contains(159));
  }

  @Test
  public void deletesDuplicates() throws Throwable {
    save("161", "x");
    save("162", "y");
    // At 95 percent, 162 counts as a duplicate of 161 and is queued for deletion; at 50, 169 is
    // not.
    db.save(List.of(relation("161", "162", 95), relation("161", "169", 50)));
    assertTrue(db.isDeleting(162));
    db.commit();
    assertFalse(db.contains(162));
    assertEquals(2, db.loadRelations("161").getRelations().size());
    // Both relations stay stored, but the meta list is empty because 162 was deleted and 169 never
    // existed.
    assertEquals("", text(db.loadMetaRelation(161)));
  }

  @Test
  public void searchesPages() {
    // Twelve articles, 210 to 221: with ten per page that gives two pages, and page 2 holds two;
    // the upper-case query also shows matching ignores case.
    for(int i = 10; i < 22; i++) save("2" + i, "omega");
    db.commit();
    assertEquals(10, search(db, "omega", 1).getData().size());
    assertEquals(2, search(db, "omega", 1).getTotalPage());
    assertEquals(2, search(db, "OMEGA", 2).getData().size());
    assertTrue(search(db, "nothing", 1).getData().isEmpty());
  }

  @Test
  public void searchesRawQueries() {
    Article saved = save("171", "kappa");
    db.commit();
    SolrDocument doc = db.search(new SolrQuery("title:kappa")).getResults().get(0);
    // The expected document comes from the same conversion the wrapper applies to a saved article.
    SolrArticle expected = db.getDatabase().toSolrArticle(saved.getMeta(), saved.getContent(), saved.getNlpRecord());
    assertEquals(xml(expected), xml(db.toSolrArticle(doc)));
  }

  @Test
  public void searchesCachedResults() {
    save("181", "lambda");
    save("182", "lambda");
    db.commit();
    SearchResponse response = new SearchResponse();
    response.setQuery("lambda");
    SearchResultCollection found = db.search(response).getCollection();
    assertEquals(2, found.getMetas().size());
    assertTrue(db.searchForCached(response).contains("182"));
    SearchResultCollection ids = new SearchResultCollection();
    ids.getIds().addAll(found.getIds());
    // Given only ids, loadArticleForSearch returns XML equal to the full collection found above.
    assertEquals(xml(found), db.loadArticleForSearch(ids));
    response.setQuery("nothing");
    assertEquals("", db.searchForCached(response));
  }
}
