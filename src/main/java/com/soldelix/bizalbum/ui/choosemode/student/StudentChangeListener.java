package com.soldelix.bizalbum.ui.choosemode.student;

import app.album.database.PageInfo;
import app.album.database.PageRelationDao;
import app.lib.data.db.store.base.BaseDao;

final class StudentChangeListener<K, T> implements BaseDao.ChangeListener<Long, PageInfo> {

    final StudentModePresenter presenter;

    @Override
    public final void onChanged(int type, Long localId, int orderPosition) {
        PageRelationDao studentManager = StudentModePresenter.getStudentManager(this.presenter);
        kotlin.Pair<String, Boolean> state = studentManager.findOrderState(localId.longValue());
        // A null pair means no task is posted at all.
        if (state != null) {
            this.presenter.runOnMain(new StudentChangeTask(state, this));
        }
    }

    StudentChangeListener(StudentModePresenter presenter) {
        this.presenter = presenter;
    }
}
