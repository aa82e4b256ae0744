/*
 * Callbacks the presenter uses to push data to the screen: lists, single relations, page updates,
 * load errors and save outcomes.
 */
package com.soldelix.bizalbum.ui.edittext;

import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;

import java.util.List;

public interface EditTextView {
    void showItem(ElementRelationInfo elementRelationInfo);

    void showList(List<Object> list);

    void showLoadError();

    void showPageInfo(PageInfo pageInfo);

    void showResult(boolean success);
}
