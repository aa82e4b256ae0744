/*
 * Runs the first-run guide for a parent under a hand-set account with storage permissions granted.
 * Choosing the parent role shows its description and opens ChoosePathActivity. A cancelled result
 * leaves the guide on that step, while an OK result after a folder is stored under group config
 * key 1 enables moving on. The final click starts ParentActivity with type 4, marks the guide as
 * shown for the session and finishes the guide.
 */
package com.soldelix.littlememory.parent.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.soldelix.appcommon.ui.path.ChoosePathActivity;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.littlememory.R;
import com.soldelix.littlememory.parent.ParentActivity;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;

/** The first-run guide: a role, the photo folders, then the home screen with its type. */
@RunWith(RobolectricTestRunner.class)
public class NoviceguideActivityTest {

    @Test
    public void parentChoosesFoldersAndArrivesHomeWithType4() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        AccountInfo account = new AccountInfo();
        account.setUid("guide");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        NoviceguideActivity guide = Robolectric.buildActivity(NoviceguideActivity.class).setup().get();
        guide.findViewById(R.id.tv_parent).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.cl_desc).getVisibility());
        guide.findViewById(R.id.tv_open_begin).performClick();
        // Idling the main looper lets the work posted by the click run, so the chooser launch is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(guide).getNextStartedActivity();
        assertEquals(ChoosePathActivity.class.getName(), chooser.getComponent().getClassName());
        // cancelled: no folder stored, the guide stays on this step
        shadowOf(guide).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, guide.findViewById(R.id.tv_album_make).getVisibility());
        // what ChoosePathActivity stores under key 1, then its result
        StorageManager.getInstance().getGroupConfigDao().setConfigValue(1, "[{\"pathName\":\"/sdcard/DCIM\"}]");
        shadowOf(guide).receiveResult(chooser, Activity.RESULT_OK, null);
        guide.findViewById(R.id.tv_album_make).performClick();
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(ParentActivity.class.getName(), home.getComponent().getClassName());
        // Home is started with type 4, and the temp session records that the guide was shown.
        assertEquals(4, home.getIntExtra("type", 0));
        assertTrue(DataCenter.getInfo().getTempSession().isGuideShown());
        assertTrue(guide.isFinishing());
    }
}
