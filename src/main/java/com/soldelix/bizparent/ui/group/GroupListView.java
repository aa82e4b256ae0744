/*
 * Screen callbacks for a group list: per-group count and selection-state updates, paged face
 * display, full and named group lists, and loading, scan-progress and refresh indicators.
 * isSelectionMode is the one query back to the screen.
 */
package com.soldelix.bizparent.ui.group;

import android.util.SparseBooleanArray;

import java.util.List;

public interface GroupListView {
    void updateGroupCount(int groupId, int count);

    void updateGroupState(int position, int groupId, boolean selected, boolean enabled);

    void showGroupFaces(long faceId, int pageSize, int page);

    /**
     * Carries paging values along with the current selection bitmap and the destination group id.
     */
    void showSelectedFaces(long faceId, int pageSize, int nextPage, int selectNum, SparseBooleanArray selected, int dstGroupId);

    void showGroups(List list);

    void showNamedGroups(List list);

    void showLoadingDone();

    void hideLoading();

    boolean isSelectionMode();

    void refreshGroups();

    void hideScanProgress();

    void stopRefreshing();
}
