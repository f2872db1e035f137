/*
 * Converts Domain and Image beans to XML text with Bean2XML and back again with XML2Bean.
 */
package org.valrorix.db.content;

import org.valrorix.bean.Domain;
import org.valrorix.bean.Image;
import org.valrorix.serialize.Bean2XML;
import org.valrorix.serialize.XML2Bean;

public class ContentMapper {

  public String domain2Text(Domain domain) {
    return Bean2XML.getInstance().toXMLDocument(domain).getTextValue();
  }

  public Domain text2Domain(String text) {
    return XML2Bean.getInstance().toBean(Domain.class, text);
  }

  public String image2Text(Image image) {
    // Copies only id and meta into a fresh Image, so the XML omits the bytes and text2Image
    // returns an Image whose image is null.
    Image text = new Image();
    text.setId(image.getId());
    text.setMeta(image.getMeta());
    return Bean2XML.getInstance().toXMLDocument(text).getTextValue();
  }

  public Image text2Image(String text) {
    return XML2Bean.getInstance().toBean(Image.class, text);
  }
}
