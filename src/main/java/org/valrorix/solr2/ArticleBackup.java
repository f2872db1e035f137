/*
 * Appends each saved Article, as XML, to articles.xml in the given folder, creating the folder and
 * the file as needed. Write errors are logged, not thrown.
 */
package org.valrorix.solr2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.valrorix.bean.Article;
import org.valrorix.common.io.LogService;
import org.valrorix.serialize.Bean2XML;

public class ArticleBackup {

  private File file;

  public ArticleBackup(File folder) {
    folder.mkdirs();
    file = new File(folder, "articles.xml");
  }

  /**
   * synchronized keeps concurrent saves from interleaving in the one file. Each call appends a
   * complete XML document, so the file becomes a series of documents rather than one.
   */
  public synchronized void save(Article article) {
    try {
      Files.writeString(file.toPath(), Bean2XML.getInstance().toXMLDocument(article).getTextValue(),
          StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    } catch (IOException e) {
      LogService.getInstance().setThrowable(e);
    }
  }
}
