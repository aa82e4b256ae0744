/*
 * Exercises SettingActivity against the local server replacement, with a test account logged in
 * and StorageManager ready. setUp starts the server and then builds a fresh activity for each
 * test, and tearDown stops the server. The tests cover the summaries shown and logout, the update
 * check for a newer and for the same version, the face size dialog, the history switch, the
 * screens each entry opens, and two hidden eight-tap toggles. The helpers click a view and read
 * the next started intent, poll for the update outcome, or read a TextView's text.
 */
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
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.littlememory.ParentApplication;
import com.soldelix.appcommon.core.ForceOfflineReceiver;
import com.soldelix.appcommon.ui.path.ChoosePathActivity;
import com.soldelix.bizparent.ui.face.FaceSettingActivity;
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
    /**
     * Built anew in setUp; all the helpers below act on it.
     */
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
        // Started before the activity is built, so the server is up for anything the screen
        // requests.
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsSettingsAndVersionAndLogoutClearsTheToken() {
        // The installed version reads 1.0 here; server version 2 must prompt an update and version
        // 1 must not.
        assertEquals("Little Memory version 1.0", text(IdResources.tv_versionName));
        assertEquals("Normal", text(IdResources.quality_summary));
        // The size summary shows the DAO's ratio as String.valueOf of the float.
        assertEquals(String.valueOf(StorageManager.getInstance().getGroupConfigDao().getFaceSizeRatio()),
                text(IdResources.size_summary));

        // With this receiver subscribed on the default EventBus, confirming exit must leave the
        // account with no token.
        EventBus.getDefault().register(new ForceOfflineReceiver());
        activity.findViewById(IdResources.tv_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm click run before the token is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DataCenter.getInstance().getAccount().getToken());
    }

    @Test
    public void newerServerVersionPromptsTheUpdateDialogAndTheSameDoesNot() throws Exception {
        server.setLatestApp("2", ServerConfig.BASE_URL + "files/app.apk", "abc", 3, 0, "Fixes");
        // Server version 2 is newer than the installed 1.0, so the check must end in an
        // UpdateDialog.
        assertTrue(checkForUpdate() instanceof UpdateDialog);

        // Dismissed before the server is told that 1 is the latest version.
        ShadowDialog.getLatestDialog().dismiss();
        server.setLatestApp("1", ServerConfig.BASE_URL + "files/app.apk", "abc", 3, 0, "Fixes");
        // With version 1 on the server, the check ends in a toast instead.
        assertFalse(checkForUpdate() instanceof UpdateDialog);
        assertEquals("This is the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faceSizeAboveOneIsRefusedAndTheEntriesOpenTheirScreens() throws Exception {
        activity.findViewById(IdResources.size_title).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText size = dialog.findViewById(IdResources.et_facesize);
        // 2 is above the allowed range of 0 to 1, so it is refused with a toast and the stored
        // ratio stays 0.33.
        size.setText("2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("人脸大小过滤范围0~1", ShadowToast.getTextOfLatestToast());
        assertEquals(0.33f, StorageManager.getInstance().getGroupConfigDao().getFaceSizeRatio(), 0f);
        // 0.4 is in range, so it is both stored and shown in the summary.
        size.setText("0.4");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.4", text(IdResources.size_summary));
        assertEquals(0.4f, StorageManager.getInstance().getGroupConfigDao().getFaceSizeRatio(), 0f);

        // History scan off shows the last scan time.
        StorageManager.getInstance().getGroupConfigDao().setLong(2, 1000L);
        // One tap turns the flag under key 4 off, which shows the history summary.
        activity.findViewById(IdResources.history_switch_btn).performClick();
        assertFalse(StorageManager.getInstance().getGroupConfigDao().get(4, true));
        assertEquals(View.VISIBLE, activity.findViewById(IdResources.history_summary).getVisibility());

        // Routes are registered and ARouter is initialised before the entries that navigate are
        // tapped.
        ParentApplication.registerRoutes();
        ARouter.init(RuntimeEnvironment.getApplication());
        // The remove entry's intent carries type 3.
        assertEquals(3, open(IdResources.remove_title).getIntExtra("type", 0));
        assertEquals(ChoosePathActivity.class.getName(), open(IdResources.discern_title).getComponent().getClassName());
        assertEquals(SetUploadQualityActivity.class.getName(), open(IdResources.quality_title).getComponent().getClassName());
        assertEquals(UploadLogActivity.class.getName(), open(IdResources.log_title).getComponent().getClassName());
        assertEquals(KeepAliveActivity.class.getName(), open(IdResources.tv_keep_alive).getComponent().getClassName());
        assertTrue(open(IdResources.tv_user_protocol).getStringExtra("url").endsWith("help7-memory"));
        // The hidden toggles: eight quick taps each.
        for (int i = 0; i < 8; i++) {
            activity.findViewById(IdResources.go_setting).performClick();
        }
        // Eight taps on go_setting must turn the enabled flag on.
        assertTrue(AppProperties.getInstance().getEnabledFlag());
        for (int i = 0; i < 8; i++) {
            activity.findViewById(IdResources.go_face_setting).performClick();
        }
        // Eight taps on go_face_setting must start FaceSettingActivity.
        assertEquals(FaceSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the view and returns the next started intent, taking it off the shadow's queue so
     * each call sees only its own start; returns null if nothing started.
     */
    private Intent open(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clears toasts, taps the update entry and polls up to 250 rounds of 20 ms, some 5 s of
     * sleeping, until an UpdateDialog or any toast appears; then returns the latest dialog.
     */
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
