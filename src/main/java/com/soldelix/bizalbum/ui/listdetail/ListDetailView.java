/*
 * Contract a list-detail screen implements so its driver can push page and relation details, a
 * mixed item list, progress, themes, and loading or empty states.
 */
package com.soldelix.bizalbum.ui.listdetail;

import com.soldelix.tonot.common.storage.users.publish.PublishInfo;

import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;

import java.util.ArrayList;
import java.util.List;

public interface ListDetailView {
    void showDetail(PageInfo pageInfo);

    void showInfo(ElementRelationInfo relationInfo);

    void showItems(List<Object> items);

    void setProgress(float progress);

    void showThemes(ArrayList<PublishInfo> themes);

    void showLoading();

    void showEmpty();
}
