/*
 * One page of search results: the metas found, the requested page number (starting at 1), and the
 * total page count that SolrDatabaseSearcher fills in.
 */
package org.valrorix.db.database;

import java.util.ArrayList;
import java.util.List;

import org.valrorix.bean.Meta;

public class MetaList {

  private int currentPage = 1;

  private List<Meta> data = new ArrayList<Meta>();

  private int totalPage;

  public int getCurrentPage() { return currentPage; }
  public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }
  public List<Meta> getData() { return data; }
  public int getTotalPage() { return totalPage; }
  public void setTotalPage(int totalPage) { this.totalPage = totalPage; }
}
