/*
 * Results the presenter reports back to the screen when a load, merge or state change finishes.
 */
package com.soldelix.bizparent.ui.combine;

import com.soldelix.bizparent.model.CombineItem;

import java.util.List;

public interface CombineView {
    void onDataLoaded(List<CombineItem> dataList);

    void onMergeFinished(int groupId);

    void onBlacklistUpdated(List<CombineItem> dataList);
}
