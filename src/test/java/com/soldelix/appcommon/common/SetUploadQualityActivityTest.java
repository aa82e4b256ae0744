/*
 * Logs in a test account, initialises StorageManager, opens SetUploadQualityActivity and taps the
 * high option. The checkmark must move from normal to high, and the photo count limit stored in
 * the group config table must become 2.
 */
package com.soldelix.appcommon.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.soldelix.bizgroup.storage.GroupConfigDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.res.IdResources;

@RunWith(RobolectricTestRunner.class)
public class SetUploadQualityActivityTest {
    @Test
    public void choosingHighStoresLimitTwoAndMovesTheCheckmark() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        AccountInfo info = new AccountInfo();
        info.setUid("q1");
        info.setToken("tok");
        DataCenter.getInstance().setAccount(info);
        // StorageManager is initialised only after the account is set and before the activity is
        // built.
        StorageManager.getInstance().init();

        SetUploadQualityActivity activity = Robolectric.buildActivity(SetUploadQualityActivity.class).setup().get();
        View normal = activity.findViewById(IdResources.normal);
        View high = activity.findViewById(IdResources.high);
        // Normal starts out checked.
        assertEquals(View.VISIBLE, normal.findViewById(IdResources.checked).getVisibility());
        high.performClick();
        assertEquals(View.GONE, normal.findViewById(IdResources.checked).getVisibility());
        assertEquals(View.VISIBLE, high.findViewById(IdResources.checked).getVisibility());

        // clear drops what the dao holds in memory, so this reads the table back
        GroupConfigDao configDao = StorageManager.getInstance().getGroupConfigDao();
        configDao.clear();
        // Choosing high is stored as limit 2.
        assertEquals(2, configDao.getPhotoCountLimit());
    }
}
