/*
 * Checks the entry pages under ParentApplication. InviteActivity hides its WeChat button and opens
 * TrialActivity. LoginActivity, started with a trial AccountInfo built from a LoginResponse, makes
 * that account current, finishes, and starts NoviceguideActivity.
 */
package com.soldelix.littlememory.parent.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.appcommon.ui.trial.TrialActivity;
import com.soldelix.littlememory.ParentApplication;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cache.common.AccountInfo;
import com.soldelix.tonot.common.network.LoginResponse;

/** /app/invite leads to the trial; /app/login takes the account the trial hands back and goes home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ParentApplication.class)
public class LoginActivityTest {

    @Test
    public void invitePageOffersTheTrialAndLoginKeepsTheTrialAccount() {
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // With no WeChat on the test device, the WeChat login button is hidden on the invite page.
        assertEquals(View.GONE, invite.findViewById(R.id.tv_wx_login).getVisibility());
        invite.findViewById(R.id.tv_trial).performClick();
        assertEquals(TrialActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());

        // The response is built by hand with user u7, token t7 and the trial flag 1, and is turned
        // into an account the same way a real login reply is.
        LoginResponse response = new LoginResponse();
        response.userId = "u7";
        response.token = "t7";
        response.ontrial = 1;
        AccountInfo trial = AccountInfo.fromLoginResponse(response);
        // ARouter's debug mode is switched on before LoginActivity is built.
        ARouter.openDebug();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("accout", trial)).setup().get();
        // The account id becomes the response's userId, u7, which shows the passed account was
        // made current.
        assertEquals("u7", DataCenter.getInstance().getAccountId());
        assertTrue(login.isFinishing());
        // a first run goes on to the guide
        assertEquals(NoviceguideActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
