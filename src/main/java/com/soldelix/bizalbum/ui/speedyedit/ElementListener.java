/*
 * Relays element-store change events to the speed-edit view. SpeedEditPresenter registers it with
 * code 2 in onCreate. On each event it reloads the changed element by its local id and hands it to
 * the view callback on the main thread.
 */
package com.soldelix.bizalbum.ui.speedyedit;

import app.album.database.ElementRelationDao;
import app.album.database.ElementRelationInfo;
import app.lib.data.db.store.base.BaseDao;

final class ElementListener<K, T> implements BaseDao.ChangeListener<Long, ElementRelationInfo> {
    final SpeedEditPresenter presenter;

    @Override
    public final void onChanged(int mode, Long localId, int id) {
        // Events count only in apply mode and with mode 2. A lookup that returns null is dropped,
        // so the callback never receives null.
        if (presenter.isApplyMode() && mode == 2) {
            ElementRelationDao elementStore = SpeedEditPresenter.getElementStore(presenter);
            final ElementRelationInfo info = elementStore.findById(localId.longValue());
            if (info != null) {
                presenter.runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        SpeedEditCallback callback = SpeedEditPresenter.getCallback(presenter);
                        if (callback != null) {
                            callback.onElementUpdated(info);
                        }
                    }
                });
            }
        }
    }

    ElementListener(SpeedEditPresenter presenter) {
        this.presenter = presenter;
    }
}
