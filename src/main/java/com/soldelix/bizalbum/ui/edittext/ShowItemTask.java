package com.soldelix.bizalbum.ui.edittext;

import app.album.database.ElementRelationInfo;

/**
 * Posted by LocalIdObserver to the main thread, it hands the fetched relation to the presenter's
 * view. The view is read when the task runs, so if the screen is gone by then the item is skipped.
 */
final class ShowItemTask implements Runnable {
    final ElementRelationInfo item;
    final LocalIdObserver<?, ?> observer;

    ShowItemTask(ElementRelationInfo elementRelationInfo, LocalIdObserver<?, ?> localIdObserver) {
        this.item = elementRelationInfo;
        this.observer = localIdObserver;
    }

    @Override
    public final void run() {
        EditTextView view = EditTextPresenter.getView(this.observer.presenter);
        if (view != null) {
            view.showItem(this.item);
        }
    }
}
