/*
 * Checks FaceSettingActivity's save action against the stored group config. After DataCenter is
 * set up with an account, the screen is built, start_yaw is set to 30.0 and et_zhixin to 1.5, and
 * save is triggered through onMenuItemClick with the toolbar's save item. Config key 22 then still
 * reads the default 90, so nothing was written. With et_zhixin at 0.5, the same save stores 30
 * under key 22 and sets FaceSelector's left yaw limit to 30.
 */
package com.soldelix.bizparent.ui.face;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.face.cluster.FaceSelector;

@RunWith(RobolectricTestRunner.class)
public class FaceSettingActivityTest {

    @Test
    public void savingRefusesARatioAboveOneAndKeepsValidAngles() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        AccountInfo account = new AccountInfo();
        account.setUid("facesetting");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);

        // setup runs the full lifecycle, so the toolbar and its menu are in place for findItem.
        FaceSettingActivity screen = Robolectric.buildActivity(FaceSettingActivity.class).setup().get();
        Toolbar toolbar = screen.findViewById(R.id.tool_bar);
        ((EditText) screen.findViewById(R.id.start_yaw)).setText("30.0");
        ((EditText) screen.findViewById(R.id.et_zhixin)).setText("1.5");
        // The save item is handed straight to the activity's onMenuItemClick, with no tap on the
        // menu.
        screen.onMenuItemClick(toolbar.getMenu().findItem(R.id.save));
        // 90 is the default passed to getFloat, so reading 90 means the 30.0 entered was not
        // saved.
        assertEquals(90f, StorageManager.getInstance().getGroupConfigDao().getFloat(22, 90f), 0f);

        ((EditText) screen.findViewById(R.id.et_zhixin)).setText("0.5");
        screen.onMenuItemClick(toolbar.getMenu().findItem(R.id.save));
        assertEquals(30f, StorageManager.getInstance().getGroupConfigDao().getFloat(22, 90f), 0f);
        // Besides the stored value, the save updates the left yaw limit read through
        // FaceSelector's static getter.
        assertEquals(30f, FaceSelector.getYawLeftLimit(), 0f);
    }
}
