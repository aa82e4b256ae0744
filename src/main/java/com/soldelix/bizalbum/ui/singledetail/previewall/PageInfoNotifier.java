/*
 * A task run on the main thread that passes one re-read PageInfo to the presenter's current view,
 * and is skipped when there is none.
 */
package com.soldelix.bizalbum.ui.singledetail.previewall;

import app.base.album.storage.PageInfo;

final class PageInfoNotifier implements Runnable {
    final PageInfo info;
    final PageInfoListener listener;

    @Override
    public final void run() {
        PreviewAllView view = this.listener.presenter.getView();
        if (view != null) {
            view.updateSuccess(info);
        }
    }

    PageInfoNotifier(PageInfo info, PageInfoListener listener) {
        this.info = info;
        this.listener = listener;
    }
}
