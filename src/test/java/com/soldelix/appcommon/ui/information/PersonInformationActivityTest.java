/*
 * Logs in against a local ServerReplacement through the trial-login API to get an account, then
 * opens PersonInformationActivity and edits the name. A whitespace-only name must be refused with
 * a toast. A real name must be saved by a server round trip, after which the screen finishes, the
 * stored account's nickname changes and a success toast appears. The server is stopped in finally
 * even when an assertion fails.
 */
package com.soldelix.appcommon.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.network.config.server.url.ServerConfig;
import server.ServerReplacement;

@RunWith(RobolectricTestRunner.class)
public class PersonInformationActivityTest {

    @Test
    public void aBlankNameIsRefusedAndANewOneIsSavedOnTheServerAndKept() throws Exception {
        ServerReplacement server = new ServerReplacement();
        // Listens on BASE_URL's port, so the Retrofit calls below reach this server.
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppProperties.init(app, "key");
            DataCenter.getInstance().init(app);
            // blockingFirst waits for the login reply, so the account is set from the server's
            // response before the activity is built.
            DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(RetrofitClient.instance()
                    .createApiService(LoginService.class)
                    .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst()));
            PersonInformationActivity activity = Robolectric.buildActivity(PersonInformationActivity.class,
                    PersonInformationActivity.newIntent(app)).setup().get();
            // Tapping the name row is what reveals the edit field.
            activity.findViewById(R.id.view_name).performClick();
            EditText input = activity.findViewById(R.id.et_name);
            assertEquals(View.VISIBLE, input.getVisibility());
            TextView done = doneButton(activity.findViewById(R.id.tool_bar));

            // Two spaces count as blank, so the name-not-empty toast is expected instead of a
            // request.
            input.setText("  ");
            done.performClick();
            assertEquals(activity.getString(R.string.personal_information_name_not_empty), ShadowToast.getTextOfLatestToast());

            input.setText("Lily");
            done.performClick();
            // The save is asynchronous. Polls up to 300 times at 10 ms until the activity
            // finishes.
            for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.isFinishing());
            // The new nickname is read back from DataCenter's current account, not from the
            // screen.
            assertEquals("Lily", DataCenter.getInstance().getAccount().getNickname());
            assertEquals(activity.getString(R.string.personal_information_set_name_success), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    /**
     * Scans only the toolbar's direct children for a TextView whose text is "Done". contentEquals
     * is used because getText returns a CharSequence. Throws if no such child exists.
     */
    private static TextView doneButton(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && "Done".contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no Done action");
    }
}
