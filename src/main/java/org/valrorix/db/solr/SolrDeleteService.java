/*
 * Passes a delete by article id straight to the SolrDatabaseWrapper singleton.
 */
package org.valrorix.db.solr;

import org.valrorix.db.solr.database.SolrDatabaseWrapper;

public class SolrDeleteService {

  public void delete(long id) {
    SolrDatabaseWrapper.getInstance().delete(id);
  }
}
