/*
 * Runnable posted by ProgressListener that hands the reloaded PageFileItem to the view's
 * onProgressChanged, fetching the view through the listener's presenter when it runs and doing
 * nothing if there is none.
 */
package com.soldelix.bizalbum.ui.quickcopy;

import core.lib.album.data.PageFileItem;

final class ProgressNotifier implements Runnable {
    final PageFileItem fileItem;
    final ProgressListener listener;

    @Override
    public final void run() {
        QuickCopyView view = listener.presenter.getView();
        if (view != null) {
            view.onProgressChanged(fileItem);
        }
    }

    ProgressNotifier(PageFileItem fileitem, ProgressListener progresslistener) {
        fileItem = fileitem;
        listener = progresslistener;
    }
}
