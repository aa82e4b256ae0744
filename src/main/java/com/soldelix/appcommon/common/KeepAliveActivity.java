/*
 * Shows a lab screen whose label tells whether keep-alive is enabled. On Android M and later,
 * tapping the label while keep-alive is disabled requests it with request code 100. A successful
 * result for that code refreshes the label. Below M, no listener is attached and the layout's own
 * text is left unchanged.
 */
package com.soldelix.appcommon.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldelix.tonot.uibase.activity.ToolbarActivity;

import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;
import app.core.common.tools.KeepAliveHelper;

public class KeepAliveActivity extends ToolbarActivity {
    private TextView settingView;

    private void updateSettingText() {
        // The label reads either the quick-setting prompt or the already-set text, depending on
        // the current state.
        if (!KeepAliveHelper.isKeepAliveEnabled(this)) {
            settingView.setText(getString(StringRes.quick_setting));
        } else {
            settingView.setText(getString(StringRes.is_setting));
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, KeepAliveActivity.class);
    }

    private void onSettingClick(View view) {
        // Uses request code 100, which onActivityResult matches to refresh the label.
        KeepAliveHelper.requestKeepAlive(this, 100);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.activity_keep_alive);
        initToolbar();
        setToolbarTitle(getString(StringRes.laboratory));
        settingView = findViewById(IdResources.tv_setting);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The listener is attached only at setup. If keep-alive becomes enabled during this
            // visit, the label changes but the label stays clickable.
            if (!KeepAliveHelper.isKeepAliveEnabled(this)) {
                settingView.setOnClickListener(this::onSettingClick);
            }
            updateSettingText();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results leave the label as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            updateSettingText();
        }
    }
}
