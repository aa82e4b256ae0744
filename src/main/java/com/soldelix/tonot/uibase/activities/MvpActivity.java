/*
 * Adds a presenter that observes the activity's Lifecycle. It is created and registered before
 * AppActivity.onCreate runs and unregistered before AppActivity.onDestroy runs.
 */
package com.soldelix.tonot.uibase.activities;

import android.os.Bundle;

import com.soldelix.tonot.uibase.BasePresenter;

/**
 * MvpActivity 只针对 activity 与 presenter 的关系而言
 */
public abstract class MvpActivity<P extends BasePresenter> extends AppActivity {

    /**
     * activity对应的 presenter
     */
    public P presenter;

    protected abstract P onCreatePresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created even when AppActivity then finishes to relaunch the app.
        presenter = onCreatePresenter();
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            getLifecycle().removeObserver(presenter);
        }
        super.onDestroy();
    }
}
