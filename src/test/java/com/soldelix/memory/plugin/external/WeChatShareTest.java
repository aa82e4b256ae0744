/*
 * Posts each share and launch event the plugin handles while WeChat is absent, and checks that
 * none of them starts an activity. The events go through EventBus to a registered Plugin, which is
 * unregistered in finally. Afterwards the test scans the ExternalPlugin log for the last
 * share-memory line and parses its path. It checks that a class id containing a space and an
 * ampersand comes back as one query value.
 */
package com.soldelix.memory.plugin.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.base.display.AppProperties;
import app.core.plugin.api.event.InviteCodeEvent;
import app.core.plugin.api.event.LaunchMiniProgramEvent;
import app.core.plugin.api.event.ShareMemoryEvent;
import app.core.plugin.api.event.ShareParentEvent;
import app.core.plugin.api.event.ShareTeacherInviteEvent;
import com.soldelix.tonot.common.model.ShareItem;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    @Test
    public void sharesAndMiniProgramLaunchesOpenNothingWithoutWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        Plugin plugin = new Plugin();
        plugin.init();
        try {
            // The class id c 1&x=2 would split into two parameters if it were not encoded into the
            // path.
            EventBus.getDefault().post(new ShareMemoryEvent("Ann", "Class 1", "u1", 7, "c 1&x=2", new byte[0]));
            EventBus.getDefault().post(new LaunchMiniProgramEvent("/pages/index"));
            EventBus.getDefault().post(new InviteCodeEvent("Ann", "Class 1", "AB12"));
            EventBus.getDefault().post(new ShareParentEvent("/video/mychildren/parentInvite/parentInvite?type=invited"));
            EventBus.getDefault().post(new ShareTeacherInviteEvent("Ms Li"));
            // A ShareItem is itself posted as an event, carrying its text as JSON in params.
            ShareItem text = new ShareItem();
            text.params = "{\"text\":\"Hello\"}";
            EventBus.getDefault().post(text);
            // The invite card's thumbnail is read off the main thread first.
            for (int i = 0; i < 50; i++) {
                // A fixed 50 rounds of 10 ms, about half a second, with no exit condition, to let
                // the thumbnail read finish.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            EventBus.getDefault().unregister(plugin);
        }
        assertFalse(WxApiManager.getInstance().isWeChatInstalled());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The shared work's path carries the class id whole.
        String path = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExternalPlugin")) {
            // Keeps the last matching message; substring(14) drops the 14-character prefix "share
            // memory: ", trailing space included.
            path = item.msg.startsWith("share memory: ") ? item.msg.substring(14) : path;
        }
        // Uri.parse decodes the query value, so equality means the whole id was encoded as one
        // parameter.
        assertEquals("c 1&x=2", Uri.parse(path).getQueryParameter("classid"));
    }
}
