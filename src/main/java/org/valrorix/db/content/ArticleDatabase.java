/*
 * Key-to-bytes store on an H2 MVStore file named after its single map, "name.mv" inside the given
 * folder. Subclasses reach the store and the map directly through the protected fields.
 */
package org.valrorix.db.content;

import java.io.File;

import org.h2.mvstore.MVMap;
import org.h2.mvstore.MVStore;

public class ArticleDatabase<K> {

  protected final MVStore store;

  protected final MVMap<K, byte[]> map;

  public ArticleDatabase(File folder, String name, long cacheSize) {
    // cacheSize comes in bytes and is shifted right by 20 into the megabytes MVStore expects; for
    // example 67108864 becomes 64, and anything under 1 MiB becomes 0.
    store = new MVStore.Builder().fileName(new File(folder, name + ".mv").getPath())
        .cacheSize((int) (cacheSize >> 20)).open();
    map = store.openMap(name);
  }

  public void save(K key, byte[] data) { map.put(key, data); }

  public byte[] load(K key) { return map.get(key); }

  public boolean contains(K key) { return map.containsKey(key); }

  public void sync() { store.commit(); }

  public void close() { store.close(); }

  public static class CloseDatabaseException extends Exception {
  }
}
