/*
 * Covers WeChat sign-in from the plugin's side. With WeChat absent, the login event only shows a
 * toast; a code from WXEntryActivity reaches WXLoginActivity, which posts it to /v1/wxlogin. A
 * MockWebServer on the BASE_URL port answers that path with loginBody and keeps the request, and
 * answers any other path with errcode 0. The server is static and started once for the class, so
 * each test sets loginBody before it logs in. On success the account moves into DataCenter and
 * LoginActivity routes on; on a rejected code the screen stays open and the previous account
 * stays.
 */
package com.soldelix.memory.plugin.external;

import app.network.config.server.url.ServerConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.littlememory.ParentApplication;
import com.soldelix.littlememory.R;
import com.soldelix.littlememory.parent.entry.LoginActivity;
import com.soldelix.littlememory.parent.entry.NoviceguideActivity;
import com.soldelix.littlememory.wxapi.WXEntryActivity;
import com.soldelix.memory.plugin.external.weixin.WXLoginActivity;
import com.soldelix.tonot.common.core.DataCenter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.function.Supplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.core.plugin.api.event.LoginByThirdEvent;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The server runs on the port of server.url in pom.xml. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    /**
     * Started in the first setUp, reused by later tests and shut down once in tearDown after all
     * of them.
     */
    private static MockWebServer server;
    /**
     * Body for the next /v1/wxlogin reply; volatile because the dispatcher reads it on the
     * server's thread.
     */
    private static volatile String loginBody;
    /**
     * The last /v1/wxlogin request seen, written on the server's thread and read by the test.
     */
    private static volatile RecordedRequest loginRequest;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        if (server == null) {
            server = new MockWebServer();
            // Answers by path: DataCenter may also ask for relations when the app comes forward.
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    if (!"/v1/wxlogin".equals(request.getPath())) {
                        return new MockResponse().setBody("{\"errcode\":0}");
                    }
                    loginRequest = request;
                    return new MockResponse().setBody(loginBody);
                }
            });
            // Binds to loopback on the port of BASE_URL, so the app's normal client reaches it
            // without any change.
            server.start(InetAddress.getByName("127.0.0.1"), java.net.URI.create(ServerConfig.BASE_URL).getPort());
        }
    }

    @AfterClass
    public static void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 300 × 10 ms = 3 s, idling the main looper each round, then fails if the
     * condition still does not hold.
     */
    private static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.get());
    }

    @Test
    public void loginEventWithoutWeChatToastsNotInstalled() {
        Plugin plugin = new Plugin();
        plugin.init();
        // Unregistering in finally keeps this plugin from receiving events posted by later tests.
        try {
            EventBus.getDefault().post(new LoginByThirdEvent(app, WXLoginActivity.class));
        } finally {
            EventBus.getDefault().unregister(plugin);
        }
        // Robolectric provides no WeChat app, so the event only toasts and no login screen is
        // kept.
        assertFalse(WxApiManager.getInstance().isWeChatInstalled());
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(WxApiManager.getInstance().getLoginActivity());
    }

    /** Hands the code to WXEntryActivity as WeChat would and starts the screen it asks for. */
    private WXLoginActivity loginWithCode(String code) {
        // DataCenter is process-wide: start from a known signed-in account.
        if (!DataCenter.getInstance().isInitialized()) {
            DataCenter.getInstance().init(app);
        }
        // A known previous account lets the rejected case show that it was left unchanged.
        AccountInfo previous = new AccountInfo();
        previous.setUid("u0");
        previous.setToken("t0");
        DataCenter.getInstance().setAccount(previous);
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the success code, so the entry screen passes the code on.
        resp.errCode = 0;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        // The entry screen must have started WXLoginActivity; that same intent is replayed to
        // build it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WXLoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WXLoginActivity.class, next).setup().get();
    }

    @Test
    public void loginCodeLogsInAndKeepsTheAccount() throws Exception {
        // Routes are registered and ARouter initialised first, because the success path routes on
        // to the login screen.
        ParentApplication.registerRoutes();
        ARouter.init(app);
        loginBody = "{\"errcode\":0,\"userId\":\"wx1\",\"nickname\":\"Ann\","
                + "\"type\":2,\"token\":\"tk1\",\"rolesSet\":[\"parent\"],\"ontrial\":0}";
        WXLoginActivity activity = loginWithCode("c0de");
        await(activity::isFinishing);
        // The code is posted as a one-field JSON body.
        assertEquals("{\"code\":\"c0de\"}", loginRequest.getBody().readUtf8());
        // /app/login takes the account on as after a trial login: a first run sees the guide.
        Intent login = shadowOf(activity).getNextStartedActivity();
        // Builds LoginActivity from the intent that WXLoginActivity started, as the next screen.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("wx1", DataCenter.getInstance().getAccountId());
        assertEquals("tk1", DataCenter.getInstance().getAccount().getToken());
        // With this account on a first run, LoginActivity routes on to the novice guide.
        assertEquals(NoviceguideActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectedCodeShowsTheFailure() throws Exception {
        loginBody = "{\"errcode\":20002}";
        // Cleared so the body check reads this test's request and not one left over from the
        // previous test.
        loginRequest = null;
        WXLoginActivity activity = loginWithCode("bad");
        TextView tips = activity.findViewById(R.id.tv_wx_login);
        await(() -> tips.getText().toString().equals("WeChat login failed"));
        assertEquals("{\"code\":\"bad\"}", loginRequest.getBody().readUtf8());
        // The screen stays open to show the failure, and the account set in loginWithCode is left
        // in place.
        assertFalse(activity.isFinishing());
        assertEquals("u0", DataCenter.getInstance().getAccountId());
    }
}
