/*
 * Runs a new install under ParentApplication. SplashActivity shows the protocol dialog, and
 * confirming it stores the consent and starts UpdateStorageActivity. That activity is then built
 * from the same intent, and the test waits until it starts InviteActivity and finishes itself.
 */
package com.soldelix.littlememory.parent.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.soldelix.littlememory.ParentApplication;
import com.soldelix.littlememory.R;
import com.soldelix.littlememory.parent.ui.update.UpdateStorageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.base.display.PrefUtils;

/** A new install: splash, protocol consent, database check, then the login for a phone without WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ParentApplication.class)
public class FirstLaunchTest {

    @Test
    public void firstLaunchAsksConsentThenReachesTheInvitePage() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol.isShowing());
        protocol.findViewById(R.id.tv_confirm).performClick();
        // getBoolean2 defaults to false here, so a true result means the confirm click stored the
        // consent.
        assertTrue(PrefUtils.getBoolean2("user_protocol", false));

        Intent update = shadowOf(splash).getNextStartedActivity();
        assertEquals(UpdateStorageActivity.class.getName(), update.getComponent().getClassName());
        UpdateStorageActivity upgrade = Robolectric.buildActivity(UpdateStorageActivity.class, update).setup().get();
        Intent next = null;
        // Polls up to 50 rounds of 20 ms, about 1 s, because the storage check starts its next
        // screen only after work posted back to the main looper.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(upgrade).getNextStartedActivity();
        }
        // no account and no WeChat on this phone: the invite page
        assertEquals(InviteActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(upgrade.isFinishing());
    }
}
