/*
 * Reacts to element-relation changes for the student-mode screen. It reloads the changed record,
 * asks the page-relation DAO whether that record's order is modified, and posts an AlbumChangeTask
 * carrying both through the presenter's runOnMain.
 */
package com.soldelix.bizalbum.ui.choosemode.student;

import app.album.database.ElementRelationInfo;
import app.album.database.PageRelationDao;
import app.lib.data.db.store.base.BaseDao;

final class AlbumChangeListener<K, T> implements BaseDao.ChangeListener<Long, ElementRelationInfo> {

    final StudentModePresenter presenter;

    @Override
    public final void onChanged(int type, Long localId, int orderPosition) {
        ElementRelationInfo orderScene = StudentModePresenter.getAlbumManager(this.presenter).findById(localId.longValue());
        String orderId;
        PageRelationDao studentManager = StudentModePresenter.getStudentManager(this.presenter);
        // A missing record or order id still runs the isOrderModified query, with an empty order
        // id; only the posting below needs a record.
        if (orderScene == null || (orderId = orderScene.getOrderId()) == null) {
            orderId = "";
        }
        boolean finished = studentManager.isOrderModified(orderId);
        if (orderScene != null) {
            this.presenter.runOnMain(new AlbumChangeTask(orderScene, this, finished));
        }
    }

    AlbumChangeListener(StudentModePresenter presenter) {
        this.presenter = presenter;
    }
}
