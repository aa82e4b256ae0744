/*
 * Routes the user onward after the database upgrade and brings each per-folder gallery database up
 * to schema version 1. navigateNext picks a route from the stored account id and, for logged-out
 * users, from whether WeChat is installed. onGalleryDbUpgrade walks the app's files directory and
 * migrates each gallery.db it finds with ParentGroupDatabase's upgrade logic.
 */
package com.soldelix.littlememory.parent.ui.update;

import android.app.ActivityOptions;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.memory.plugin.external.WxApiManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.FileIoUtils;

import app.cloud.storage.ParentGroupDatabase;
import app.upgrade.DbUpgradeActivity;

import java.io.File;

@Route(path = "/app/update")
/**
 * 老版本升级至新版本需要执行相关数据库升级的activity
 */
public class UpdateStorageActivity extends DbUpgradeActivity {
    @Override
    protected void navigateNext() {
        String uid = DataCenter.getInstance().getAccountId();
        // An empty or null account id counts as logged out.
        boolean login = !TextUtils.isEmpty(uid);
        // Zero for both animation resources means the next screen appears with no transition; this
        // bundle goes with the invite and login routes but not the home route.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this, 0, 0);
        Bundle bundle = options.toBundle();
        if (!login) {
            // Logged-out users without WeChat go to the invite route, and those with WeChat go to
            // the login route.
            if (!WxApiManager.getInstance().isWeChatInstalled()) {
                ARouter.getInstance().build("/app/invite").with(bundle).navigation(this);
            } else {
                ARouter.getInstance().build("/app/login").with(bundle).navigation(this);
            }
        } else {
            ARouter.getInstance().build("/app/home").navigation(this);
        }
    }

    @Override
    protected void onGalleryDbUpgrade() {
        // Only visible subdirectories are scanned; listFiles returns null if the directory can't
        // be read, which ends the upgrade with nothing done.
        File[] galleryKey = getFilesDir().listFiles(c -> !c.isHidden() && c.isDirectory());
        if (galleryKey == null) {
            return;
        }
        for (File key : galleryKey) {
            File galleryDbFile = new File(key, "gallery.db");
            if (galleryDbFile.exists()) {
                SQLiteDatabase ownerDb = null;
                try {
                    ownerDb = SQLiteDatabase.openDatabase(galleryDbFile.getAbsolutePath(), null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
                    // Only databases below version 1 are migrated: a version 0 file runs
                    // onUpgrade(db, 0, 1) and is then stamped 1, so a second run skips it.
                    if (ownerDb != null && ownerDb.getVersion() < 1) {
                        ParentGroupDatabase groupDatabase = new ParentGroupDatabase(this);
                        groupDatabase.onUpgrade(ownerDb, ownerDb.getVersion(), 1);
                        ownerDb.setVersion(1);
                    }
                } catch (SQLException e) {
                    com.winom.olog.b_2.a("UpdateStorageActivity", "group db Exception", e);
                    // Rethrowing after logging stops the loop at the first failing database, while
                    // the finally block still closes it.
                    throw e;
                } finally {
                    FileIoUtils.closeQuietly(ownerDb);
                }
            }
        }
    }
}
