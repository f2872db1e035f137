/*
 * Mutable list holder; there is no setter, so callers append through getRelations.
 */
package org.valrorix.bean;

import java.util.ArrayList;
import java.util.List;

public class Relations {

  private List<Relation> relations = new ArrayList<Relation>();

  public List<Relation> getRelations() { return relations; }
}
