/*
 * Activity that runs pending database upgrades on a background thread behind a cosmetic progress
 * animation, then finishes. initData reads an optional account extra and starts the animation. It
 * then runs these steps asynchronously: probe with DbUpgradeChecker, migrate outdated user.db
 * files, restore the last login account, call the onGalleryDbUpgrade hook and post the finish step
 * to the UI thread. Subclasses supply navigateNext and onGalleryDbUpgrade. Back presses are
 * ignored so the user cannot leave mid-upgrade, and any async error just finishes the activity.
 */
package app.upgrade;

import android.animation.ValueAnimator;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.FileIoUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.winom.olog.OLog;

import app.cache.common.AccountInfo;
import app.cache.user.UserDatabase;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;
import app.update.DbUpgradeChecker;

import java.io.File;

public abstract class DbUpgradeActivity extends ToolbarActivity {

    private AccountInfo loginInfo;
    private TextView titleView;
    private TextView descView;
    private ProgressBar progressBar;

    /**
     * Opens each user.db read-write with write-ahead logging and migrates it to 14; for example,
     * version 11 runs onUpgrade(db, 11, 14) and then stamps 14. An SQLException is rethrown, which
     * stops the remaining directories and reaches the async error handler.
     */
    protected void upgradeUserDatabases() {
        File[] files = getFilesDir().listFiles(file -> !file.isHidden() && file.isDirectory());
        if (files == null) {
            return;
        }
        for (File fileDir : files) {
            File file = new File(fileDir, "user.db");
            if (file.exists()) {
                SQLiteDatabase db = null;
                try {
                    db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
                    if (db != null) {
                        int oldVersion = db.getVersion();
                        if (oldVersion < 14) {
                            UserDatabase userDatabase = new UserDatabase(this);
                            userDatabase.onUpgrade(db, oldVersion, 14);
                            // The version is stamped only after onUpgrade returns, so a throw
                            // leaves the old version and a later run retries.
                            db.setVersion(14);
                        }
                    }
                } catch (SQLException e) {
                    OLog.e("UpdateStorageActivity", "user db Exception", e);
                    throw e;
                } finally {
                    FileIoUtils.closeQuietly(db);
                }
            }
        }
    }

    /**
     * Empty hooks for subclasses: navigateNext runs just before finish, and onGalleryDbUpgrade
     * runs on the background thread.
     */
    protected void navigateNext() {
    }

    protected void onGalleryDbUpgrade() {
    }

    private void loadLastLoginInfo() {
        // When the int under key 2 is anything but the -1 default, the kick-off reason is logged
        // and no account is restored.
        int kick = DataCenter.getSyncManager().getInt(2, -1);
        if (kick != -1) {
            OLog.i("UpdateStorageActivity", "had been kick off, shouldn't load last login info. reason: %d", kick);
            return;
        }
        String id = DataCenter.getSyncManager().getString(1, null);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The account passed in the intent is preferred over a lookup by id, but a non-empty
        // stored id is still required.
        AccountInfo account = this.loginInfo != null ? this.loginInfo : DataCenter.getEntityManager().findByUid(id);
        if (account == null) {
            return;
        }
        DataCenter.getInstance().setAccount(account);
        OLog.i("UpdateStorageActivity", "loaded last login info, uid: %s, nickname: %s", id, account.getNickname());
    }

    private void showUpdateFinished() {
        // The work runs on a background thread, so UI updates, navigation and finish are posted to
        // the view's thread; overridePendingTransition(0, 0) suppresses the exit animation.
        titleView.post(() -> {
            titleView.setText(StringRes.update_storage_finish);
            descView.setText(StringRes.update_storage_finish_tip);
            navigateNext();
            finish();
            overridePendingTransition(0, 0);
        });
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (getIntent() != null) {
            // The extra key "accout" must match the key used by whoever starts this activity.
            loginInfo = (AccountInfo) getIntent().getSerializableExtra("accout");
        }

        // The animation is not tied to real work; it crawls to 99 over 60 seconds and never
        // reaches 100 on its own.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 99).setDuration(60000);
        valueAnimator.addUpdateListener(animation -> progressBar.setProgress((Integer) animation.getAnimatedValue()));
        valueAnimator.start();
        ThreadUtils.getInstance().runAsync(() -> {
            // Both probes run before any migration, so the gallery result reflects the state
            // before the user databases change.
            boolean upgradeUserDb = DbUpgradeChecker.hasUserDbToUpgrade(this);
            boolean upgradeGalleryDb = DbUpgradeChecker.hasGalleryDbToUpgrade(this);
            if (upgradeUserDb) {
                upgradeUserDatabases();
            }
            loadLastLoginInfo();
            if (upgradeGalleryDb) {
                onGalleryDbUpgrade();
            }
            showUpdateFinished();
        }, error -> finish());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.activity_update_storage);
        titleView = findViewById(IdResources.tv_title);
        descView = findViewById(IdResources.tv_desc);
        progressBar = findViewById(IdResources.cpb_loading);
    }
}
