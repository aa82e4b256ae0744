/*
 * Fragment base that gets a presenter from loadIfVisible once the view exists. It registers the
 * presenter with the fragment's own lifecycle and removes it in onDestroyView.
 */
package com.soldelix.tonot.uibase.activity;

import android.os.Bundle;
import android.view.View;

import com.soldelix.tonot.uibase.BaseFragment;
import com.soldelix.tonot.uibase.BasePresenter;

public abstract class PresenterFragment<P extends BasePresenter> extends BaseFragment {


    protected P presenter;

    /**
     * Called on every onViewCreated, so a recreated view gets a fresh presenter; returning null
     * leaves presenter null and skips lifecycle registration.
     */
    protected abstract P loadIfVisible();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = loadIfVisible();
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            getLifecycle().removeObserver(presenter);
        }
    }
}
