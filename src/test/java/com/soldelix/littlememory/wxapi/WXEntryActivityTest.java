/*
 * Checks how WXEntryActivity handles two WeChat responses passed straight to onResp: a login the
 * user cancelled, and a mini-program result. Both must finish the activity. The cancel shows a
 * toast and starts no activity, while the mini-program result shows no toast.
 */
package com.soldelix.littlememory.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.base.display.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void cancelledLoginToastsAndAMiniProgramResultClosesQuietly() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // Only create is run, because onResp is called by hand in place of WeChat's callback.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Resetting the toast record means a null later shows that the second response toasted
        // nothing.
        ShadowToast.reset();
        WXLaunchMiniProgram.Resp result = new WXLaunchMiniProgram.Resp();
        // A result whose extMsg says paid is false still closes quietly.
        result.extMsg = "{\"paid\":false}";
        WXEntryActivity next = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        next.onResp(result);
        assertTrue(next.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
