package com.soldelix.bizalbum.ui.choosemode.student;

import app.album.database.ElementRelationInfo;

/**
 * AlbumChangeListener posts this through runOnMain. The update is dropped when the presenter's
 * view is already gone.
 */
final class AlbumChangeTask implements Runnable {

    final ElementRelationInfo info;
    final AlbumChangeListener listener;
    final boolean finished;

    @Override
    public final void run() {
        StudentModeView view = StudentModePresenter.getView(this.listener.presenter);
        if (view != null) {
            view.onAlbumUpdated(info, finished);
        }
    }

    AlbumChangeTask(ElementRelationInfo info, AlbumChangeListener listener, boolean finished) {
        this.info = info;
        this.listener = listener;
        this.finished = finished;
    }
}
