/*
 * Runnable posted by PageStateListener that casts result.c() to String and passes it to the view's
 * onPageStateChanged, reaching the view through the listener's presenter.
 */
package com.soldelix.bizalbum.ui.quickcopy;

import f.e_2;

final class PageStateNotifier implements Runnable {
    final e_2 result;
    final PageStateListener listener;

    @Override
    public final void run() {
        // The view is looked up when the Runnable runs, not when it was posted.
        QuickCopyView view = listener.presenter.getView();
        if (view != null) {
            view.onPageStateChanged((String)result.c());
        }
    }

    PageStateNotifier(e_2 stateResult, PageStateListener pagestatelistener) {
        result = stateResult;
        listener = pagestatelistener;
    }
}
