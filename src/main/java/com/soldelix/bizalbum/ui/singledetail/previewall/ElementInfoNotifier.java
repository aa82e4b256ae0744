/*
 * A task posted to the main thread that delivers one re-read ElementRelationInfo to the
 * presenter's current view. It does nothing when the presenter has no view.
 */
package com.soldelix.bizalbum.ui.singledetail.previewall;

import app.base.album.storage.ElementRelationInfo;

final class ElementInfoNotifier implements Runnable {
    final ElementRelationInfo info;
    final ElementInfoListener listener;

    @Override
    public final void run() {
        PreviewAllView view = this.listener.presenter.getView();
        if (view != null) {
            view.updateSuccess(info);
        }
    }

    ElementInfoNotifier(ElementRelationInfo info, ElementInfoListener listener) {
        this.info = info;
        this.listener = listener;
    }
}
