/*
 * Holds image bytes plus the image id and the owning article id; ContentMapper.image2Text writes
 * only id and meta, so the bytes never reach that text.
 */
package org.valrorix.bean;

public class Image {

  private String id;

  private String meta;

  private byte[] image;

  public String getId() { return id; }
  public void setId(String id) { this.id = id; }
  public String getMeta() { return meta; }
  public void setMeta(String meta) { this.meta = meta; }
  public byte[] getImage() { return image; }
  public void setImage(byte[] image) { this.image = image; }
}
