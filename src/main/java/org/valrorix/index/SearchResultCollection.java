/*
 * Holds the ids a search matched and, after loading, the Meta of each id that could still be
 * loaded, so metas may be shorter than ids.
 */
package org.valrorix.index;

import java.util.ArrayList;
import java.util.List;

import org.valrorix.bean.Meta;

public class SearchResultCollection {

  private List<String> ids = new ArrayList<String>();

  private List<Meta> metas = new ArrayList<Meta>();

  public List<String> getIds() { return ids; }
  public void setIds(List<String> ids) { this.ids = ids; }
  public List<Meta> getMetas() { return metas; }
  public void setMetas(List<Meta> metas) { this.metas = metas; }
}
