/*
 * Log upload screen: a toggle mirrors boolean key 7 in the sync-manager config, defaulting to
 * true, and each change is written and saved at once. The upload row shows a compressing toast and
 * hands log sharing to LogShare.
 */
package com.soldelix.appcommon.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;
import app.tools.LogShare;
import app.cache.common.SysConfigDao;

public class UploadLogActivity extends ToolbarActivity {
    private SysConfigDao logConfigDao;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.activity_upload_log);
        initToolbar();
        setTitle(StringRes.str_log_upload);
        ToggleButton logType = findViewById(IdResources.switch_btn);
        TextView tv_upload = findViewById(IdResources.tv_upload);
        logConfigDao = DataCenter.getSyncManager();
        logType.setChecked(logConfigDao.get(7, true));
        // The listener is attached after setChecked, so restoring the stored state writes nothing.
        logType.setOnCheckedChangeListener((buttonView, isChecked) -> {
            logConfigDao.put(7, isChecked);
            logConfigDao.save();
        });
        tv_upload.setOnClickListener(this::onUploadClick);
    }

    @SuppressLint("CheckResult")
    private void onUploadClick(View view) {
        // The base class's right-text handling runs first, then the toast appears before sharing
        // starts.
        super.onRightTextClick(view);
        ToastHelper.getInstance().show(this, StringRes.str_compress_loging);
        LogShare.shareLogs("gallery.db");
    }
}
