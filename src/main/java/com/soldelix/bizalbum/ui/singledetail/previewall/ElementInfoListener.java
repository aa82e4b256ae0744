/*
 * Watches the element-relation table for changes under code 2, the same code the presenter
 * registers it with. It re-reads the changed row by its local id. When the row still exists, it
 * hands the row to the presenter's main thread through ElementInfoNotifier.
 */
package com.soldelix.bizalbum.ui.singledetail.previewall;

import app.base.album.storage.AlbumStorage;
import app.base.album.storage.ElementRelationInfo;
import app.base.common.core.db.table.DataTable;

final class ElementInfoListener<K, T> implements DataTable.OnDataChangedListener<Long, ElementRelationInfo> {
    /**
     * Read by ElementInfoNotifier to reach the current view.
     */
    final PreviewAllPresenter presenter;

    @Override
    public final void onDataChanged(int code, Long v, int type) {
        if (code == 2) {
            ElementRelationInfo info = AlbumStorage.INSTANCE.getElementRelationTable().queryByLocalId(v.longValue());
            if (info != null) {
                presenter.runOnMainThread(new ElementInfoNotifier(info, this));
            }
        }
    }

    ElementInfoListener(PreviewAllPresenter presenter) {
        this.presenter = presenter;
    }
}
