/*
 * Wraps a list of MetaRelation that starts empty rather than null, so
 * RemoteSolrDatabase.loadMetaRelations can return it untouched when an id has no relations.
 */
package org.valrorix.bean;

import java.util.ArrayList;
import java.util.List;

public class MetaRelations {

  private List<MetaRelation> metaRelations = new ArrayList<MetaRelation>();

  public List<MetaRelation> getMetaRelations() { return metaRelations; }
  public void setMetaRelations(List<MetaRelation> metaRelations) { this.metaRelations = metaRelations; }
}
