/*
 * Checks that articles absent from the local store are read from a remote Solr server. Setup
 * indexes two articles into an embedded Solr home in a temp folder with SolrDatabase2, closes it,
 * then serves that folder over HTTP with Jetty. It points solr.remote at the served core and
 * solr.backup at a second temp folder before calling start().
 */
package org.valrorix.db.solr.database;

import static org.junit.Assert.*;
import static org.valrorix.db.solr.database.SolrDatabaseWrapperTest.*;
import static org.valrorix.example.SolrDatabaseExample.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.solr.embedded.JettyConfig;
import org.apache.solr.embedded.JettySolrRunner;
import org.junit.BeforeClass;
import org.junit.Test;
import org.valrorix.bean.*;

public class RemoteSolrDatabaseTest {

  static File backup;

  @BeforeClass
  public static void startRemote() throws Exception {
    File remote = Files.createTempDirectory("remote").toFile();
    // Repointing valrorix.home makes SolrDatabase2 seed its Solr home inside the temp folder.
    System.setProperty("valrorix.home", remote.getPath());
    SolrDatabase2 store = new SolrDatabase2();
    for(String id : new String[] { "302", "301" }) {
      Article article = article(id, "rho");
      SolrArticle solr = store.toSolrArticle(article.getMeta(), article.getContent(), article.getNlpRecord());
      // Both articles relate to 302 at 70 percent, stored in the target/percent form.
      solr.addRelation("302/70");
      store.getWriter().save(solr);
    }
    // The embedded client is closed before Jetty opens the same core folder.
    store.close();
    JettySolrRunner jetty = new JettySolrRunner(remote + "/content/solr", JettyConfig.builder().build());
    jetty.start();
    System.setProperty("solr.remote", jetty.getBaseUrl() + "/articles");
    backup = Files.createTempDirectory("backup").toFile();
    System.setProperty("solr.backup", backup.getPath());
    // SolrStorage reads solr.remote and solr.backup only when it is constructed, so both are set
    // before start() runs.
    start();
  }

  @Test
  public void readsMissingArticlesRemotely() throws Throwable {
    assertEquals("rho", db.loadArticle("301").getContent().getContent());
    assertEquals("rho", db.loadMeta("301").getTitle());
    assertEquals(70, db.loadRelations("301").getRelations().get(0).getPercent());
    assertEquals("302/70", text(db.loadMetaRelation(301)));
    // 309 exists in neither store, so the article is null and its meta relations render as an
    // empty string.
    assertNull(db.loadArticle("309"));
    assertEquals("", text(db.loadMetaRelation(309)));
  }

  @Test
  public void searchesAndCopiesRemoteArticles() {
    assertEquals(2, search(db, "rho", 1).getData().size());
    db.save(List.of(relation("302", "301", 50)));
    db.commit();
    // The relations equal only "301/50", so the saved relation replaced the remote "302/70" entry
    // for 302.
    assertEquals(List.of("301/50"), db.load("302").getRelations());
  }

  @Test
  public void backsUpSavedArticles() throws Exception {
    save("311", "sigma");
    // The backup folder's single file must contain the saved title.
    assertTrue(Files.readString(backup.listFiles()[0].toPath()).contains("sigma"));
  }
}
