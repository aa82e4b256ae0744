/*
 * Delivers one already loaded element to the presenter's view through showElement, reading the
 * view when the runnable runs rather than when it was created.
 */
package com.soldelix.bizalbum.ui.singledetail;

import app.album.database.ElementRelationInfo;

final class ElementLoadRunnable implements Runnable {
    final ElementRelationInfo element;
    final ElementLoadListener listener;

    ElementLoadRunnable(ElementRelationInfo elementRelationInfo, ElementLoadListener elementLoadListener) {
        this.element = elementRelationInfo;
        this.listener = elementLoadListener;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        SingleDetailView view = SingleDetailPresenter.viewOf(this.listener.presenter);
        // Does nothing when the presenter has no view.
        if (view != null) {
            view.showElement(this.element);
        }
    }
}
