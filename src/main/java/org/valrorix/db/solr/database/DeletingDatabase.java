/*
 * Concurrent set of article ids deleted since the last commit. SolrDatabaseWriter adds ids on
 * delete and clears the set after committing, and isDeleting lets other code check it in between.
 */
package org.valrorix.db.solr.database;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DeletingDatabase {

  private static final Set<Long> ids = ConcurrentHashMap.newKeySet();

  public static boolean isDeleting(long id) { return ids.contains(id); }

  static void add(long id) { ids.add(id); }

  static void clear() { ids.clear(); }
}
