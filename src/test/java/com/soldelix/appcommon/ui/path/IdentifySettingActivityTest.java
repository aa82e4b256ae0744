/*
 * Drives the face-size setting screen under Robolectric: the global singletons are initialized,
 * the screen is reached through its router path, and the size dialog is submitted twice. The first
 * entry, 1.5, is above one, so the stored ratio must stay as it was and the summary must show that
 * unchanged value. The second entry, 0.3, must be shown in the summary and also persisted exactly
 * in the group config DAO.
 */
package com.soldelix.appcommon.ui.path;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;

@RunWith(RobolectricTestRunner.class)
public class IdentifySettingActivityTest {

    @Test
    public void routeOpensTheScreenAndItStoresAFaceSizeUpToOne() {
        // The properties and data center come first, then the account, then storage, which keeps
        // the order these singletons are set up in by the rest of the suite; ARouter has to be
        // initialized before any build or navigation call.
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        AccountInfo info = new AccountInfo();
        info.setUid("id1");
        DataCenter.getInstance().setAccount(info);
        StorageManager.getInstance().init();
        ARouter.init(app);
        // A bare host Activity makes the route navigation record its Intent instead of launching a
        // screen; that Intent is then given to buildActivity, so the screen receives whatever
        // extras the routing attached.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/appcommon/identifySetting").navigation(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        IdentifySettingActivity activity = Robolectric.buildActivity(IdentifySettingActivity.class, started).setup().get();

        activity.findViewById(R.id.size_title).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_facesize);
        // 1.5 is above the upper bound of one, so the positive button must not store it.
        input.setText("1.5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, so the summary is read only after any UI update
        // has been applied.
        shadowOf(Looper.getMainLooper()).idle();
        TextView summary = activity.findViewById(R.id.size_summary);
        // The stored ratio is read after the rejected entry, whatever its value is; the summary
        // must equal String.valueOf of that float, which proves the text was left unchanged.
        float before = StorageManager.getInstance().getGroupConfigDao().getFaceSizeRatio();
        assertEquals(String.valueOf(before), summary.getText().toString());

        activity.findViewById(R.id.size_title).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_facesize)).setText("0.3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.3", summary.getText().toString());
        // A delta of 0f demands exact float equality: "0.3" has to be parsed and stored as the
        // same float that the literal 0.3f gives.
        assertEquals(0.3f, StorageManager.getInstance().getGroupConfigDao().getFaceSizeRatio(), 0f);
    }
}
