/*
 * Reacts to changes reported by the presenter's ElementRelationDao: for change type 2 it reloads
 * the changed element by its id and, if found, hands it through the presenter's runOnMain to an
 * ElementLoadRunnable that shows it.
 */
package com.soldelix.bizalbum.ui.singledetail;

import app.album.database.ElementRelationDao;
import app.album.database.ElementRelationInfo;
import app.lib.data.db.store.base.BaseDao.ChangeListener;

import kotlin.jvm.internal.Intrinsics;

final class ElementLoadListener<K, T> implements ChangeListener<Long, ElementRelationInfo> {
    final SingleDetailPresenter presenter;

    ElementLoadListener(SingleDetailPresenter singleDetailPresenter) {
        this.presenter = singleDetailPresenter;
    }

    @Override // app.lib.data.db.store.base.BaseDao.ChangeListener
    public final void onChanged(int i, Long l, int i2) {
        if (i == 2) {
            ElementRelationDao elementDao = SingleDetailPresenter.elementDaoOf(this.presenter);
            Intrinsics.checkExpressionValueIsNotNull(l, "localId");
            ElementRelationInfo findById = elementDao.findById(l.longValue());
            // An id with no stored row is dropped silently, so the view hears nothing about it.
            if (findById != null) {
                this.presenter.runOnMain(new ElementLoadRunnable(findById, this));
            }
        }
    }
}
