/*
 * Drives MessageActivity through its list link, its image preview and a long-press save. A
 * NotingPlugin subclass records each mini-program path it receives over EventBus and then hands
 * the event to the plugin's own handling, so the test can see which page the link asks for. The
 * preview is opened by a click and closed by back without finishing the activity. The save path
 * grants storage permissions, confirms the dialog, and waits for the result toast. It then checks
 * the file in DCIM and the media scan.
 */
package com.soldelix.littlememory.parent.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.soldelix.littlememory.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import app.base.display.AppProperties;
import app.core.plugin.api.event.LaunchMiniProgramEvent;
import com.soldelix.memory.plugin.external.Plugin;

/** The message page: the list link opens its mini-program page through the plugin, the image opens a preview that back closes, a long press saves the QR code. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * Paths received by NotingPlugin, in arrival order.
     */
    private final List<String> opened = new ArrayList<>();

    /** The app's plugin, noting each mini-program page it is asked to open. */
    public class NotingPlugin extends Plugin {
        /**
         * Keeps the path, then calls the base handler so the launch goes on as it would in the
         * app.
         */
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRequestLaunchMiniProgram(LaunchMiniProgramEvent event) {
            opened.add(event.getPath());
            super.onRequestLaunchMiniProgram(event);
        }
    }

    @Test
    public void opensTheMessageListPreviewsTheImageAndSavesTheQrCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, MessageActivity.newIntent(app)).setup().get();
        Plugin plugin = new NotingPlugin();
        // init runs before the click, so the plugin is in place to receive the launch event.
        plugin.init();

        // The click is on the main thread and the subscriber uses ThreadMode.MAIN, so EventBus
        // delivers the event before performClick returns and opened is already filled.
        activity.findViewById(R.id.tv_open).performClick();
        assertEquals("/message/list/list?source=App&identity=2&from=batchInvite", opened.get(0));

        activity.findViewById(R.id.view_one).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_preview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_bg).getVisibility());
        // Back with the preview open hides the image and its background instead of leaving the
        // screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_preview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_bg).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.str_tool_message),
                ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.tool_bar)).getTitle().toString());

        // A long press saves the service QR picture to the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // performLongClick returns true only if a long-click listener consumed the press.
        assertTrue(activity.findViewById(R.id.view_one).performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 300 × 10 ms = 3 s for the save to report back by toast, idling the main
        // looper each round.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.str_help_save_success), ShadowToast.getTextOfLatestToast());
        // The picture is expected in the public DCIM folder under a fixed name and must also have
        // been handed to the media scanner.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "little_memory_service.png");
        assertTrue(saved.length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }
}
