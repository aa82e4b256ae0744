/*
 * Activity base that creates a presenter and registers it as an observer of the activity's
 * lifecycle. Subclasses supply it through createPresenter. It is unregistered in onDestroy.
 */
package com.soldelix.tonot.uibase.activity;

import android.os.Bundle;

import com.soldelix.tonot.uibase.BasePresenter;

public abstract class PresenterActivity<P extends BasePresenter> extends ToolbarActivity {

    protected P presenter;


    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is assigned before super.onCreate, which runs ToolbarActivity's initViews
        // and initData hooks, so those hooks can already use it. A null presenter is allowed and
        // simply skips registration.
        presenter = createPresenter();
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
