/*
 * Holds the images for one folder in two lazily opened stores: image metadata as UTF-8 text under
 * image, and raw bytes under image_raw. Each save and load stamps lastAccess, which
 * SolrImageDatabases reads to close idle folders. Once close has run, save and load throw
 * CloseDatabaseException, so the owner must replace a closed instance rather than reuse it.
 */
package org.valrorix.db.solr.database;

import java.io.File;

import org.valrorix.bean.Image;
import org.valrorix.common.Application;
import org.valrorix.common.io.LogService;
import org.valrorix.db.content.ArticleDatabase;
import org.valrorix.db.content.ContentMapper;
import org.valrorix.db.content.ImageDatabase;

public class SolrImageDatabase {
  
  private ImageDatabase imageRawDb;
  
  private ImageDatabase imageDb;
  
  private String folder;
  
  private ContentMapper mapper;
  
  protected volatile long lastAccess = System.currentTimeMillis();
  
  protected volatile boolean isClose = false;
  
  public SolrImageDatabase(ContentMapper mapper, String folder) throws Exception {
    this.folder = folder;
    this.mapper = mapper;
  }
  
  /**
   * Skipped after close, and only stores that were ever opened are synced; it does not update
   * lastAccess.
   */
  void sync() throws Throwable {
    if(isClose) return;
    if(imageDb != null) imageDb.sync();
    if(imageRawDb != null) imageRawDb.sync();
  }
  
  /**
   * The metadata is always written, but the raw store is opened and written only when the image
   * carries at least one byte of content.
   */
  public void save(Image image) throws Throwable {
    if(isClose) throw new ArticleDatabase.CloseDatabaseException();
    lastAccess = System.currentTimeMillis();
    if(imageDb == null) createImageDb();
    
    imageDb.save(image.getId(), mapper.image2Text(image).getBytes("UTF-8"));
    
    byte[] content = image.getImage();
    if (content != null && content.length >= 1) {
      if(imageRawDb == null) createImageRawDb();
      imageRawDb.save(image.getId(), image.getImage());
    }
    
  }
  
  /**
   * Returns null when no metadata exists for the id. Raw bytes are attached only when the raw
   * store has them, so an image saved without content loads without any.
   */
  public Image loadImage(String id) throws Throwable {
    if(isClose) throw new ArticleDatabase.CloseDatabaseException();
    lastAccess = System.currentTimeMillis();
    if(imageDb == null) createImageDb();
    byte[] data = imageDb.load(id);
    if (data == null) return null;
    
    String imageItem = new String(data, "UTF-8");
    Image image = mapper.text2Image(imageItem);
    
    if(imageRawDb == null) createImageRawDb();
    data = imageRawDb.load(id);
    if (data != null) image.setImage(data);
    
    return image;
  }
  
  /**
   * Synchronized with a re-check so that racing callers open the store once. On failure the error
   * is recorded with Application and logged, and the field stays null.
   */
  private final synchronized void createImageRawDb() {
    if(imageRawDb != null) return;
    
    File file = new File(folder, "image_raw/");
    if (!file.exists()) file.mkdirs();
    
    try {
      imageRawDb = new ImageDatabase(file, "image_raw", 3145728L);
    } catch (Throwable e) {
      Application.addError(this);
      LogService.getInstance().setThrowable(e);
    }
    
  }
  
  private final synchronized void createImageDb() {
    if(imageDb != null) return;
    
    File file = new File(folder, "image/");
    if (!file.exists()) file.mkdirs();
    
    try {
      imageDb = new ImageDatabase(file, "image", 10485760L);
    } catch (Throwable e) {
      Application.addError(this);
      LogService.getInstance().setThrowable(e);
    }
  }
  
  public void close() {
    // The flag is set before the stores close so that calls arriving meanwhile are refused.
    isClose = true;
    if (imageDb != null) imageDb.close();
    if (imageRawDb != null) imageRawDb.close();
  }
  
  public long getLastAccess() { return lastAccess; }

  public boolean isClose() { return isClose; }
  
}
