/*
 * Checks KeepAliveActivity's setting label before and after asking to ignore battery optimisation.
 * A tap must start the system request for this package for a result. Once the result comes back
 * with the package already exempt, the label must change from quick_setting to is_setting.
 */
package com.soldelix.appcommon.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import com.soldelix.littlememory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.base.display.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveActivityTest {

    @Test
    public void tappingAsksToIgnoreBatteryOptimisationAndTheGrantShowsAsSet() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        ActivityController<KeepAliveActivity> controller = Robolectric.buildActivity(KeepAliveActivity.class).setup();
        KeepAliveActivity activity = controller.get();
        TextView setting = activity.findViewById(R.id.tv_setting);
        assertEquals(activity.getString(R.string.quick_setting), setting.getText().toString());

        setting.performClick();
        // Takes the intent that was started for a result; its data URI is package: followed by the
        // app's package name.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.intent.getAction());
        assertEquals("package:" + app.getPackageName(), asked.intent.getDataString());

        // The shadow PowerManager is switched before the result is delivered, so whatever the
        // activity checks on return already sees the exemption.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.is_setting), setting.getText().toString());
    }
}
