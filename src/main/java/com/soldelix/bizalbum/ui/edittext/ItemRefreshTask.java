/*
 * Redraws one row on the UI thread. The row gets payload 0 when it lies within the visible range,
 * with the first and last positions included. If it is the current selection, the drag preview is
 * refreshed too. The item is cast to EditTextItem only in the selected branch, and showPageInfo
 * posts only EditTextItem rows.
 */
package com.soldelix.bizalbum.ui.edittext;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.widget.DragPreViewLayout;

final class ItemRefreshTask implements Runnable {
    final int position;
    final Object item;
    final EditTextActivity activity;

    @Override
    public final void run() {
        if (this.position >= EditTextActivity.getLinearLayoutManager(this.activity).findFirstVisibleItemPosition()
                && this.position <= EditTextActivity.getLinearLayoutManager(this.activity).findLastVisibleItemPosition()) {
            EditTextActivity.getAdapter(this.activity).notifyItemChanged(this.position, 0);
        }

        if (this.position == EditTextActivity.getPresenter(this.activity).getSelectedIndex()) {
            DragPreViewLayout dragPreView = EditTextActivity.getDragPreView(this.activity);
            EditTextItem textItem = (EditTextItem) this.item;
            dragPreView.showPreview(textItem.getOrderId(), textItem.getAlbumId(), textItem.getSheetId(), textItem.getPageInfo(), textItem.getUserId());
        }
    }

    ItemRefreshTask(int position, Object item, EditTextActivity activity) {
        this.position = position;
        this.item = item;
        this.activity = activity;
    }
}
