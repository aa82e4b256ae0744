/*
 * Callbacks through which SingleDetailPresenter reports loaded rows, single page and element
 * updates, commit results and load or commit failures; the presenter calls each one only after
 * checking that it still has a view.
 */
package com.soldelix.bizalbum.ui.singledetail;

import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;

import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public interface SingleDetailView {
    void showCommitError();

    void showCommitResult(@NotNull ArrayList<PublishInfo> arrayList);

    void showElement(@NotNull ElementRelationInfo elementRelationInfo);

    void showItems(@NotNull List<SingleDetailItem> list);

    void showLoadError();

    void showPage(@NotNull PageInfo pageInfo);
}
