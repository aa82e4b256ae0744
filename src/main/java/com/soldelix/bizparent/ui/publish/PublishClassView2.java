/*
 * Callbacks through which the presenter pushes the class name and class lists into the
 * class-picking view.
 */
package com.soldelix.bizparent.ui.publish;

import app.dao.relation.Entity;

import java.util.List;

public interface PublishClassView2 {
  void setFirstClassName(String name);

  void setDefaultClass(List<Entity> entities);

  void setClassList(List<Entity> entities);
}
