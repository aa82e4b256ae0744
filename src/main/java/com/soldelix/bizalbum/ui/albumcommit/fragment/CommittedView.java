/*
 * Callbacks the committed presenter uses to hand over a full list or one new item.
 */
package com.soldelix.bizalbum.ui.albumcommit.fragment;

import com.soldelix.bizalbum.model.WaitCommitDataItem;

import java.util.List;

public interface CommittedView {
    void addItem(WaitCommitDataItem waitCommitDataItem);

    void showItems(List<WaitCommitDataItem> list);
}
