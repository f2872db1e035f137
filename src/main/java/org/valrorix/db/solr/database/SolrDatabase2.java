/*
 * Opens an embedded Solr server over a home folder under valrorix.home, seeding its config files
 * from classpath resources on first use, and hands the one client to a reader and a writer. It
 * also turns Meta, Content and NLPRecord beans into a SolrArticle for indexing. close releases the
 * embedded core, which the test does before serving the same folder over HTTP.
 */
package org.valrorix.db.solr.database;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.embedded.EmbeddedSolrServer;
import org.valrorix.bean.Content;
import org.valrorix.bean.Meta;
import org.valrorix.bean.NLPRecord;
import org.valrorix.bean.SolrArticle;
import org.valrorix.common.io.LogService;
import org.valrorix.common.io.UtilFile;
import org.valrorix.serialize.Bean2XML;

public class SolrDatabase2 {

  /**
   * The minimum layout the embedded Solr home needs: the container config, the articles core
   * descriptor, and that core's config and schema.
   */
  private static final String[] FILES = { "solr.xml", "articles/core.properties",
      "articles/conf/solrconfig.xml", "articles/conf/managed-schema.xml" };

  private SolrClient client;

  private SolrDatabaseReader reader;

  private SolrDatabaseWriter writer;

  public SolrDatabase2() throws IOException {
    File home = UtilFile.getFolder("content/solr");
    for(String name : FILES) {
      File file = new File(home, name);
      // Existing files are kept, so edits to a deployed config survive restarts; only missing
      // files are copied.
      if(file.exists()) continue;
      file.getParentFile().mkdirs();
      // getResourceAsStream returns null for a resource that is not on the classpath, and
      // Files.copy then throws instead of creating an empty file.
      try (InputStream input = SolrDatabase2.class.getResourceAsStream("/solr/" + name)) {
        Files.copy(input, file.toPath());
      }
    }
    // The core name articles must match the core folder seeded above.
    client = new EmbeddedSolrServer(home.toPath().toAbsolutePath(), "articles");
    reader = new SolrDatabaseReader(client);
    writer = new SolrDatabaseWriter(client);
  }

  public SolrDatabaseReader getReader() { return reader; }

  public SolrDatabaseWriter getWriter() { return writer; }

  public SolrArticle load(String id) { return reader.load(id); }

  public SolrArticle load(long id) { return reader.load(String.valueOf(id)); }

  public SolrArticle toSolrArticle(Meta meta, Content content, NLPRecord nlpRecord) {
    SolrArticle solr = new SolrArticle();
    // Throws NumberFormatException unless the meta id is a decimal long.
    solr.setId(Long.parseLong(meta.getId()));
    solr.setTitle(meta.getTitle());
    solr.setUrl(meta.getUrl());
    solr.setDomain(meta.getDomain());
    // Content and NLP record are optional; when they are null, those fields stay unset on the
    // SolrArticle.
    if(content != null) solr.setContent(content.getContent());
    if(nlpRecord != null) solr.setNlp(Bean2XML.getInstance().toXMLDocument(nlpRecord).getTextValue());
    return solr;
  }

  public void close() {
    try {
      client.close();
    } catch (IOException e) {
      LogService.getInstance().setThrowable(e);
    }
  }
}
