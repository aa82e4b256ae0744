/*
 * Checks that UploadLogActivity, with its log switch off, shares a zip that holds both the log
 * directory's file and the signed-in user's database. The account uid set here must match the user
 * directory that the database is created in. The files must exist before the activity is built,
 * because they are read only after the upload tap. The zip is built off the main thread, so the
 * test polls for the started chooser and then opens the cached zip on disk to list its entries.
 */
package com.soldelix.appcommon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ToggleButton;

import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.FileIoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.config.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class UploadLogActivityTest {

    @Test
    public void switchedOffTheLogsAreZippedWithTheUserDatabaseAndShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        AccountInfo info = new AccountInfo();
        info.setUid("log1");
        DataCenter.getInstance().setAccount(info);
        new File(StoragePaths.LOG_DIR).mkdirs();
        // An empty app.log is enough: the zip only has to contain an entry with this name.
        new FileOutputStream(new File(StoragePaths.LOG_DIR, "app.log")).close();
        // The database goes under the user directory for uid "log1", the uid set on the account
        // above. A different uid would leave user.db out of the zip.
        File db = new File(FileIoUtils.getUserDirectory(app, "log1"), "user.db");
        db.getParentFile().mkdirs();
        db.createNewFile();

        UploadLogActivity activity = Robolectric.buildActivity(UploadLogActivity.class).setup().get();
        ToggleButton logSwitch = activity.findViewById(R.id.switch_btn);
        logSwitch.setChecked(false);
        // Turning the toggle off is expected to be reflected at once in the value the sync manager
        // returns for key 7.
        assertFalse(DataCenter.getSyncManager().get(7, true));
        activity.findViewById(R.id.tv_upload).performClick();

        Intent chooser = null;
        // Polls up to 300 times, 10 ms apart (about 3 s), idling the main looper each time so
        // results posted by the background work can start the chooser.
        for (int i = 0; i < 300 && chooser == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(chooser);
        // The started intent is a chooser, and the real send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", send.getType());
        Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
        TreeSet<String> names = new TreeSet<>();
        assertEquals("content://com.soldelix.littlememory.provider/cache/Lq_rom_log.zip", zip.toString());
        // Reads the cache-dir file that the content URI above points to, so the entry names come
        // from the zip that was actually shared.
        try (ZipInputStream entries = new ZipInputStream(new FileInputStream(new File(app.getCacheDir(), "Lq_rom_log.zip")))) {
            for (ZipEntry entry; (entry = entries.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        // Both sides are TreeSets, so entry order in the zip does not matter.
        assertEquals(new TreeSet<>(java.util.Arrays.asList("app.log", "user.db")), names);
    }
}
