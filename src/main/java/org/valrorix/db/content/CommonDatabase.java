/*
 * Adds insertion-order eviction on top of the byte store. A second map, name_order, gives each new
 * key a rising sequence number, and save removes the oldest keys while the map holds more than
 * maxSize entries.
 */
package org.valrorix.db.content;

import java.io.File;

import org.h2.mvstore.MVMap;

public class CommonDatabase extends ArticleDatabase<Long> {

  private final MVMap<Long, Long> order;

  private int maxSize = Integer.MAX_VALUE;

  public CommonDatabase(File folder, String name, long cacheSize) {
    super(folder, name, cacheSize);
    order = store.openMap(name + "_order");
  }

  public void setMaxSize(int maxSize) { this.maxSize = maxSize; }

  @Override
  public synchronized void save(Long key, byte[] data) {
    // Only new keys get a sequence number, so overwriting a key keeps its place in line. An empty
    // order map yields 0, and a lastKey of 0 yields 1.
    if(!contains(key)) order.put(order.isEmpty() ? 0L : order.lastKey() + 1, key);
    super.save(key, data);
    while(map.size() > maxSize) map.remove(order.remove(order.firstKey()));
  }
}
