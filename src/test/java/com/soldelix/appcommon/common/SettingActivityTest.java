package com.soldelix.appcommon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.soldelix.appcommon.core.ForceOfflineReceiver;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.DataCenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.network.config.server.url.ServerConfig;
import app.res.IdResources;
import app.update.UpdateDialog;
import server.ServerReplacement;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final ServerReplacement server = new ServerReplacement();
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        AccountInfo info = new AccountInfo();
        info.setUid("s1");
        info.setToken("tok");
        DataCenter.getInstance().setAccount(info);
        StorageManager.getInstance().init();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsSettingsAndVersionAndLogoutClearsTheToken() {
        assertEquals("Little Memory version 1.0", text(IdResources.tv_versionName));
        assertEquals("Normal", text(IdResources.quality_summary));
        assertEquals(String.valueOf(StorageManager.getInstance().getGroupConfigDao().getFaceSizeRatio()),
                text(IdResources.size_summary));

        EventBus.getDefault().register(new ForceOfflineReceiver());
        activity.findViewById(IdResources.tv_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DataCenter.getInstance().getAccount().getToken());
    }

    @Test
    public void newerServerVersionPromptsTheUpdateDialogAndTheSameDoesNot() throws Exception {
        server.setLatestApp("2", ServerConfig.BASE_URL + "files/app.apk", "abc", 3, 0, "Fixes");
        assertTrue(checkForUpdate() instanceof UpdateDialog);

        ShadowDialog.getLatestDialog().dismiss();
        server.setLatestApp("1", ServerConfig.BASE_URL + "files/app.apk", "abc", 3, 0, "Fixes");
        assertFalse(checkForUpdate() instanceof UpdateDialog);
        assertEquals("This is the latest version", ShadowToast.getTextOfLatestToast());
    }

    private Dialog checkForUpdate() throws InterruptedException {
        ShadowToast.reset();
        activity.findViewById(IdResources.update_title).performClick();
        for (int i = 0; i < 250 && !(ShadowDialog.getLatestDialog() instanceof UpdateDialog)
                && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
