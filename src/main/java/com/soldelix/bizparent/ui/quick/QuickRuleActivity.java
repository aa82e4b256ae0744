/*
 * Rules screen that only inflates its layout and sets up the toolbar; createPresenter returns
 * null, so no presenter drives it.
 */
package com.soldelix.bizparent.ui.quick;

import android.os.Bundle;

import com.soldelix.tonot.uibase.BasePresenter;
import com.soldelix.tonot.uibase.activity.PresenterActivity;

import app.res3.LayoutRes;

public class QuickRuleActivity extends PresenterActivity {
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutRes.activity_smart_rule);
        initToolbar();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
