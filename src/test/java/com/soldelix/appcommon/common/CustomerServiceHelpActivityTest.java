/*
 * Long-presses the QR code on CustomerServiceHelpActivity, confirms the dialog that follows and
 * waits for the success toast. It then checks that a non-empty PNG was written to the public DCIM
 * folder.
 */
package com.soldelix.appcommon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.soldelix.littlememory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.base.display.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceHelpActivityTest {

    @Test
    public void longPressOnTheQrCodeSavesItToTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        // Both storage permissions are granted up front, so the save can go ahead without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CustomerServiceHelpActivity activity = Robolectric.buildActivity(CustomerServiceHelpActivity.class).setup().get();
        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(activity.findViewById(R.id.iv_qrcode).performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Up to 300 rounds of a 10 ms sleep and a looper idle, some 3 s of sleeping, ending early
        // once any toast appears.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.str_help_save_success), ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "little_memory_helper.png");
        assertTrue(saved.length() > 0);
    }
}
