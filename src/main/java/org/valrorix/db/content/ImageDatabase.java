/*
 * Byte store keyed by string image ids, with no size limit or eviction order.
 */
package org.valrorix.db.content;

import java.io.File;

public class ImageDatabase extends ArticleDatabase<String> {

  public ImageDatabase(File folder, String name, long cacheSize) {
    super(folder, name, cacheSize);
  }
}
