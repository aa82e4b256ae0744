/*
 * Runs a one-time storage upgrade screen that subclasses extend through three empty hooks.
 * onInitView starts a 60-second progress animation and submits a TaskRunner task that upgrades
 * each per-user user.db when needed, restores the last login, and calls onExtraUpgrade and
 * onUpdateStart. The task then posts to the UI thread to show finished text, call onUpdateComplete
 * and finish without animation. If the task throws, the error callback just finishes the activity.
 * Back presses are ignored while it runs.
 */
package com.soldelix.appcommon.ui.update;

import android.animation.ValueAnimator;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import lib.app.appcommon.R;
import lib.app.appcommon.upgrade.StorageCheckUtils;
import lib.app.common.base.account.db.UserDbHelper;
import lib.app.common.base.account.model.UserInfo;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.IoUtils;
import com.soldelix.tonot.common.utils.TaskRunner;
import com.soldelix.tonot.uibase.activities.AppActivity;
import com.winom.olog.Log;

import java.io.File;
import java.io.FileFilter;

public abstract class BaseUpdateStorageActivity extends AppActivity {
    /**
     * Account passed in the "accout" extra. When present it is used instead of looking the user up
     * in storage.
     */
    private UserInfo accountInfo;



    /**
     * Each non-hidden subdirectory of the files dir may hold a user.db. A database below version
     * 14 is run through UserDbHelper.onUpgrade from its current version, so version 12 becomes
     * onUpgrade(db, 12, 14) and then setVersion(14); databases already at 14 are left alone. An
     * SQLException is logged and rethrown out of the task, and the database is always closed in
     * finally.
     */
    protected void upgradeUserDatabases() {
        // 升级到app内部版本
        FileFilter filter = pathname -> !pathname.isHidden() && pathname.isDirectory();
        // listFiles returns null when the directory cannot be read, hence the check below.
        File[] listFiles = getFilesDir().listFiles(filter);
        if (listFiles != null) {
            for (File file : listFiles) {
                File dbFile = new File(file, "user.db");
                if (dbFile.exists()) {
                    SQLiteDatabase db = null;
                    try {
                        db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
                        if (db != null && db.getVersion() < 14) {
                            UserDbHelper userDB = new UserDbHelper(BaseUpdateStorageActivity.this);
                            userDB.onUpgrade(db, db.getVersion(), 14);
                            db.setVersion(14);
                        }
                    } catch (SQLException e) {
                        Log.error("UpdateStorageActivity", "user db Exception", e);
                        throw e;
                    } finally {
                        IoUtils.close(db);
                    }
                }
            }
        }
    }

    private void loadLastLoginInfo() {
        // 如果之前登录信息无效，或者已经被踢，则不需要加载登录信息
        final int reason = DataCenter.getSettings().getInt(2, -1);
        if (reason != -1) {
            Log.info("UpdateStorageActivity", "had been kick off, shouldn't load last login info. reason: %d", reason);
            return;
        }

        String curaccount = DataCenter.getSettings().getString(1);
        if (TextUtils.isEmpty(curaccount)) {
            return;
        }

        // The intent-supplied account takes priority, and storage is queried by the account id
        // only when none was passed.
        UserInfo accountInfo = this.accountInfo;
        if (null == accountInfo) {
            accountInfo = DataCenter.getUserStorage().getUser(curaccount);
        }
        if (accountInfo == null) {
            return;
        }
        DataCenter.getAccountManager().setCurrentUser(accountInfo);
        Log.info("UpdateStorageActivity", "loaded last login info, uid: %s, nickname: %s", curaccount, accountInfo.getNickname());
    }



    protected void onUpdateStart() {

    }

    protected void onUpdateComplete() {

    }

    protected void onExtraUpgrade() {

    }

    @Override
    protected boolean isRestartCheckEnabled() {
        return false;
    }

    private TextView titleView;
    private TextView descView;
    private ProgressBar progressBar;

    private void showFinishedState() {
        // Posting through a view moves the finish steps onto the main thread, so onUpdateComplete
        // runs there.
        titleView.post(() -> {
            titleView.setText(R.string.update_storage_finish);
            descView.setText(R.string.update_storage_finish_tip);

            onUpdateComplete();

            finish();
            overridePendingTransition(0, 0);
        });
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);

        if (getIntent() != null) {
            accountInfo = (UserInfo) getIntent().getSerializableExtra("accout");
        }
        // The bar is driven by time, not by the work. It reaches 99 after 60 seconds and never
        // 100, and the screen may finish at any point before that.
        ValueAnimator animator = ValueAnimator.ofInt(0, 99).setDuration(60000);
        animator.addUpdateListener(animation -> progressBar.setProgress((Integer) animation.getAnimatedValue()));
        animator.start();

        TaskRunner.getInstance().execute(() -> {
            // 检查数据库升级
            final boolean needDbUpgrade = StorageCheckUtils.needUpgradeDatabase(BaseUpdateStorageActivity.this);
            final boolean needExtraConfigUpgrade = StorageCheckUtils.needExtraUpgrade(BaseUpdateStorageActivity.this);

            // The databases are upgraded before the last login is restored; onUpdateStart runs
            // only after every upgrade step.
            if (needDbUpgrade) {
                upgradeUserDatabases();
            }
            loadLastLoginInfo();
            if (needExtraConfigUpgrade) {
                onExtraUpgrade();
            }

            onUpdateStart();

            showFinishedState();
        }, throwable -> {
            finish();
        });

    }

    @Override
    protected void onCreateData(Bundle savedInstanceState) {
        super.onCreateData(savedInstanceState);
        setContentView(R.layout.activity_update_storage);

        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        progressBar = findViewById(R.id.cpb_loading);
    }

    @Override
    public void onBackPressed() {
        // 不允许退出
    }
}
