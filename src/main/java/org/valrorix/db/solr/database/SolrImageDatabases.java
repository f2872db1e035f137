/*
 * Maps image ids to per-day SolrImageDatabase instances cached by absolute folder path under
 * content/solr/data/images. A day folder comes from the first eight characters of an id read as
 * yyyyMMdd and reformatted with CalendarUtils' folder format. Saves pick the folder from the
 * image's meta id, while loads use the image id itself. closeExpires and closes remove entries
 * from the cache after closing them, and getDatabase builds a fresh instance whenever a cached one
 * is missing or closed.
 */
package org.valrorix.db.solr.database;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.valrorix.bean.Image;
import org.valrorix.common.io.LogService;
import org.valrorix.common.io.UtilFile;
import org.valrorix.common.text.CalendarUtils;
import org.valrorix.db.content.ContentMapper;

public class SolrImageDatabases {
  
  /**
   * A concurrent map is used, though every method that touches it here is also synchronized.
   */
  private Map<String, SolrImageDatabase> holder = new ConcurrentHashMap<String, SolrImageDatabase>();
  
  /**
   * SimpleDateFormat is not thread-safe; it is used only inside the synchronized getDatabase.
   */
  private SimpleDateFormat idFormat = new SimpleDateFormat("yyyyMMdd");
  
  private ContentMapper mapper;

  public SolrImageDatabases(ContentMapper mapper) {
    this.mapper = mapper;
  }
  
  /**
   * Failures are logged and the image is dropped, and an id that maps to no folder skips the save
   * with no log.
   */
  public void save(Image image) {
    SolrImageDatabase database = getDatabase(image.getMeta(), true);
    
    try {
      if(database != null) database.save(image);
    } catch (Throwable e) {
      LogService.getInstance().setThrowable(e);
    }
  }
  
  public Image loadImage(String id) {
    SolrImageDatabase database = getDatabase(id, true);

    try {
      if(database == null) return null;
      return database.loadImage(id);
    } catch (Throwable e) {
      LogService.getInstance().setThrowable(e);
    }
    return null;
  }
  
  /**
   * Ids shorter than 10 characters give null. Otherwise only the leading eight are parsed, so two
   * ids with the same day prefix share one store. A prefix that fails to parse is logged under
   * INDEXER and also gives null.
   */
  synchronized SolrImageDatabase getDatabase(String id, boolean create) {
    if (id == null || id.length() < 10) return null;
    id = id.substring(0, 8);
    String folderName = null;
    try {
      Date date = idFormat.parse(id);
      folderName = CalendarUtils.getFolderFormat().format(date);
    } catch (Throwable e) {
      LogService.getInstance().setThrowable("INDEXER", e);
      return null;
    }
    
    if (folderName == null) return null;

    File folder = new File(getRoot(), folderName + "/");
    if (!folder.exists())  folder.mkdirs();
    return getDatabase(folder, create);
  }

  synchronized SolrImageDatabase getDatabase(Date date, boolean create) {
    String folderName = null;
    try {
      folderName = CalendarUtils.getFolderFormat().format(date);
    } catch (Throwable e) {
      LogService.getInstance().setThrowable("INDEXER", e);
      return null;
    }
    
    if (folderName == null) return null;

    File folder = new File(getRoot(), folderName + "/");
    if (!folder.exists())  folder.mkdirs();
    return getDatabase(folder, create);
  }
  
  /**
   * A closed cached instance counts as absent: with create set, a new one replaces it in the map,
   * and without create, null comes back.
   */
  synchronized SolrImageDatabase getDatabase(final File folder, boolean create) {
    String folderPath = folder.getAbsolutePath();
    
    SolrImageDatabase database = holder.get(folderPath);
    if (database != null && !database.isClose()) return database;
    if (!create) return null;
    
    try {
      database = new SolrImageDatabase(mapper, folder.getAbsolutePath());
    } catch (Exception e) {
      LogService.getInstance().setThrowable(folderPath, e);
      database = null;
    }
    
    if(database != null) holder.put(folderPath, database);
    
    return database;
  }
  
  /**
   * An entry is closed once its last save or load is at least 15*60*1000 ms, that is 15 minutes,
   * old. Removing through the iterator keeps the scan over the map valid.
   */
  synchronized void closeExpires() {
    Iterator<Map.Entry<String, SolrImageDatabase>> iterator = holder.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, SolrImageDatabase> entry = iterator.next();
      SolrImageDatabase database = entry.getValue();
      if (System.currentTimeMillis() - database.getLastAccess() < 15*60*1000) continue;
      database.close();
      iterator.remove();
    }
  }
  
  /**
   * Closes and removes every cached store; a later request for the same folder opens a fresh
   * instance.
   */
  synchronized void closes() {
    Iterator<Map.Entry<String, SolrImageDatabase>> iterator = holder.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, SolrImageDatabase> entry = iterator.next();
      SolrImageDatabase database = entry.getValue();
      database.close();
      iterator.remove();
    }
  }
  
  private File getRoot() {
    return UtilFile.getFolder("content/solr/data/images/");
  }
  
}
