/*
 * An RxJava consumer that captures the filter arguments when it is built and, on each emission,
 * calls reloadWithFilter on the presenter with those arguments plus the emitted value.
 */
package com.soldelix.bizparent.ui.editlist;

import android.util.Pair;

import io.reactivex.functions.Consumer;

public final class EditListPresenterConsumer implements Consumer {
    private final EditListPresenter presenter;
    private final boolean flag;
    private final int filterType;
    private final long startSeconds;
    private final long endSeconds;
    private final Pair pair;

    public EditListPresenterConsumer(EditListPresenter presenter, boolean flag, int filterType, long startSeconds, long endSeconds, Pair pair) {
        this.presenter = presenter;
        this.flag = flag;
        this.filterType = filterType;
        this.startSeconds = startSeconds;
        this.endSeconds = endSeconds;
        this.pair = pair;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // The emitted object is cast to Boolean, so an emission of any other type fails here with
        // a ClassCastException.
        this.presenter.reloadWithFilter(this.flag, this.filterType, this.startSeconds, this.endSeconds, this.pair, (Boolean) obj);
    }
}
