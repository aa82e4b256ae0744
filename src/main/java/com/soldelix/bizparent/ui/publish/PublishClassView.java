/*
 * Callbacks for a view that receives class entities and refresh requests.
 */
package com.soldelix.bizparent.ui.publish;

import app.dao.relation.Entity;

import java.util.List;

public interface PublishClassView {
    void showClasses(List<Entity> list);

    void onRefresh();
}
