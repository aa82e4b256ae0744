/*
 * Watches the page table for changes under code 2, the code the presenter registers it with. It
 * looks up the changed page by local id and, if the page is found, posts it to the main thread
 * through PageInfoNotifier.
 */
package com.soldelix.bizalbum.ui.singledetail.previewall;

import app.base.album.storage.AlbumStorage;
import app.base.album.storage.PageInfo;
import app.base.common.core.db.table.DataTable;

final class PageInfoListener<K, T> implements DataTable.OnDataChangedListener<Long, PageInfo> {
    /**
     * Read by PageInfoNotifier to reach the presenter's view.
     */
    final PreviewAllPresenter presenter;


    @Override
    public final void onDataChanged(int code, Long v, int type) {
        if (code == 2) {
            PageInfo info = AlbumStorage.INSTANCE.getPageTable().queryByLocalId(v.longValue());
            if (info != null) {
                presenter.runOnMainThread(new PageInfoNotifier(info, this));
            }
        }
    }

    PageInfoListener(PreviewAllPresenter presenter) {
        this.presenter = presenter;
    }
}
