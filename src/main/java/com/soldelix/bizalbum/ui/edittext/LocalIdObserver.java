/*
 * Listens for element relation changes and, only when the presenter's syncEnabled is true and the
 * change type is 2, reads the changed row by its id. If the row exists, it posts a ShowItemTask to
 * the main thread; a missing row is ignored. The lookup itself runs on the store's callback
 * thread.
 */
package com.soldelix.bizalbum.ui.edittext;

import app.album.database.ElementRelationDao;
import app.album.database.ElementRelationInfo;
import app.lib.data.db.store.base.BaseDao;

final class LocalIdObserver<K, T> implements BaseDao.ChangeListener<Long, ElementRelationInfo> {
    final EditTextPresenter presenter;

    @Override
    public final void onChanged(int type, Long localId, int i) {
        if (this.presenter.getSyncEnabled() && type == 2) {
            ElementRelationDao itemStore = EditTextPresenter.getItemStore(this.presenter);
            ElementRelationInfo item = itemStore.findById(localId.longValue());
            if (item != null) {
                this.presenter.runOnMain(new ShowItemTask(item, this));
            }
        }
    }

    LocalIdObserver(EditTextPresenter editTextPresenter) {
        this.presenter = editTextPresenter;
    }
}
