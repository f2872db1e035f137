/*
 * Holds a mutable static switch, true by default, that any code can reassign at run time.
 */
package org.valrorix.db;

public class CrawlerConfig {

  public static boolean INDEX_CONTENT = true;
}
