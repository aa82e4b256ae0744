/*
 * Hosts ClassProgramFragment in a bare FragmentActivity and checks the page its WebView loads and
 * the bridge it exposes. The account comes from a trial login against the server replacement, so
 * the uid, logtoken and token in the URL are ones that server issued. The fragment is added with
 * commitNow and the main looper is idled, so its view exists and its page load has run before the
 * checks.
 */
package com.soldelix.littlememory.parent.ui.clazz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.soldelix.littlememory.R;
import com.soldelix.littlememory.parent.mine.ParentJsBridge;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.network.config.server.url.ServerConfig;
import server.ServerReplacement;

/** The Class tab in a plain activity: its page URL carries the account, the bridge is "app". */
@RunWith(RobolectricTestRunner.class)
public class ClassProgramFragmentTest {
    private final ServerReplacement server = new ServerReplacement();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsTheClassPageWithTheAccountsTokensAndTheBridge() throws Exception {
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        AccountInfo account = AccountInfo.fromLoginResponse(RetrofitClient.instance()
                .createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst());
        DataCenter.getInstance().setAccount(account);

        // A plain FragmentActivity isolates the fragment from the app's own screens.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClassProgramFragment fragment = new ClassProgramFragment();
        // commitNow attaches the fragment synchronously; android.R.id.content is the activity's
        // root content frame.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = fragment.getView().findViewById(R.id.webview);
        // The expected URL has a fixed order: pageType=photo, uid, logtoken, token, then
        // source=android.
        assertEquals("https://www.parentapp.example/parent/index.html?pageType=photo&uid=" + account.getUid()
                        + "&logtoken=" + account.getLogToken() + "&token=" + account.getToken() + "&source=android",
                shadowOf(webView).getLastLoadedUrl());
        // The Class tab uses the same bridge class as the web screens, registered under the name
        // app.
        assertTrue(shadowOf(webView).getJavascriptInterface("app") instanceof ParentJsBridge);
    }
}
