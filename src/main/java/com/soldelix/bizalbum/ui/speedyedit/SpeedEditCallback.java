/*
 * Declares the events a speed-edit screen receives: completion, element, item-list and page
 * updates, page selection, a full reload and switching editability on or off.
 */
package com.soldelix.bizalbum.ui.speedyedit;

import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;

import java.util.List;

public interface SpeedEditCallback {
    void onCompleted();

    void onElementUpdated(ElementRelationInfo elementInfo);

    void onItemsUpdated(List<Object> items);

    void onPageSelected(int position);

    void onPageUpdated(PageInfo pageInfo);

    void reloadAll();

    void setEditable(boolean boo);
}
