package com.soldelix.appcommon.ui.trial;

import app.network.config.server.url.ServerConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.Map;
import java.util.function.Supplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TrialActivityTest {
    /**
     * Both fields are rebuilt for each test in setUp, so no request counts or screen state carry
     * over between tests.
     */
    private MockWebServer server;
    private TrialActivity screen;

    /**
     * Runs up to 300 rounds of draining the main looper and then sleeping 10 ms (about 3 s), so
     * callbacks posted by background work get run. The final assertion fails the test if the
     * condition never became true.
     */
    private static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.get());
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        // ARouter's debug switch only takes effect when set before init.
        ARouter.openDebug();
        ARouter.init(app);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // "Connection: close" stops reuse of pooled connections between requests; only the
                // exact path /v1/ontrial receives the account fields.
                return new MockResponse().setHeader("Connection", "close").setBody(!request.getPath().equals("/v1/ontrial") ? "{\"errcode\":0}"
                        : "{\"errcode\":0,\"userId\":\"t5\",\"nickname\":\"Trial\",\"token\":\"tk\",\"ontrial\":1}");
            }
        });
        // The server is bound to loopback on BASE_URL's port, so the app's client reaches it
        // unchanged.
        server.start(InetAddress.getByName("127.0.0.1"), java.net.URI.create(ServerConfig.BASE_URL).getPort());
        // The screen is built only after the server is listening, so any request it sends on
        // creation has somewhere to go.
        screen = Robolectric.buildActivity(TrialActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pickedAreaGetsTrialAccountAndOpensLogin() throws Exception {
        // /app/login is not built yet: stand an Activity in for it, with no interceptors
        Map<String, RouteMeta> routes = ReflectionHelpers.getStaticField(Class.forName("com.alibaba.android.arouter.core.Warehouse"), "routes");
        // Puts the route directly into ARouter's static route table by reflection, so navigating
        // to /app/login resolves to a plain Activity.
        routes.put("/app/login", RouteMeta.build(RouteType.ACTIVITY, Activity.class, "/app/login", "app", -1, Integer.MIN_VALUE));
        // A dynamic proxy for the interceptor service: doInterceptions immediately continues with
        // the postcard, so navigation is never held back, and every other method returns null.
        InterceptorService pass = (InterceptorService) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InterceptorService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("doInterceptions")) {
                        ((com.alibaba.android.arouter.facade.callback.InterceptorCallback) args[1]).onContinue((com.alibaba.android.arouter.facade.Postcard) args[0]);
                    }
                    return null;
                });
        // Swaps the proxy into _ARouter's static field, so later navigation uses it instead of the
        // service that init set up.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "interceptorService", pass);

        screen.findViewById(R.id.et_area).performClick();
        // Waits until the picker dialog is showing and its first wheel, tagged "options1", exists,
        // since these may appear only after later looper turns.
        await(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("options1") != null);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Guangdong (5th), its 2nd city Shenzhen, that city's 3rd district Nanshan
        NumberPicker province = picker.findViewWithTag("options1");
        // NumberPicker.setValue does not notify the listener, so the listener is read from its
        // private field and called by hand; that refills the city wheel for the new province.
        province.setValue(4);
        ReflectionHelpers.<NumberPicker.OnValueChangeListener>getField(province, "mOnValueChangeListener").onValueChange(province, 0, 4);
        NumberPicker city = picker.findViewWithTag("options2");
        city.setValue(1);
        // The same is done for the city wheel, so the district wheel is refilled for the chosen
        // city.
        ReflectionHelpers.<NumberPicker.OnValueChangeListener>getField(city, "mOnValueChangeListener").onValueChange(city, 0, 1);
        ((NumberPicker) picker.findViewWithTag("options3")).setValue(2);
        picker.findViewWithTag("submit").performClick();
        assertEquals("广东省 深圳市 南山区", ((TextView) screen.findViewById(R.id.et_area)).getText().toString());

        screen.findViewById(R.id.tv_trial).performClick();
        // The request and the navigation happen asynchronously; finishing is the last visible
        // step, so the test waits for it.
        await(screen::isFinishing);
        // takeRequest returns the first recorded request; asserting its path shows /v1/ontrial was
        // the first call made.
        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/ontrial", request.getPath());
        // The area is sent as the codes of the chosen province, city and district rather than
        // their names.
        assertEquals("{\"province\":\"440000\",\"city\":\"440300\",\"area\":\"440305\"}", request.getBody().readUtf8());
        // The login Intent is read from the application's shadow, where the routed start was
        // recorded.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The account arrives as a Serializable extra under the key spelled as here; its fields
        // must match the mocked response.
        AccountInfo account = (AccountInfo) login.getSerializableExtra("accout");
        assertEquals("t5", account.getUid());
        assertEquals("tk", account.getToken());
        assertEquals(1, account.getOntrial());
    }

    @Test
    public void trialWithoutFullAreaSendsNothing() throws Exception {
        // With no area chosen, the click must stop before any request, dialog or finish.
        screen.findViewById(R.id.tv_trial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.getRequestCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(!screen.isFinishing());
    }
}
