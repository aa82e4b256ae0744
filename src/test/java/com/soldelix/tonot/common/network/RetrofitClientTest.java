/*
 * Checks the client that RetrofitClient builds, against a MockWebServer on the BASE_URL port,
 * using the relations call as the probe. One test confirms the account and client headers on a
 * request. Another checks that errcode 10001 still returns the body while posting a TokenEvent of
 * type 1. A third checks that errcode 20002 fails the call with an OtherErrorCodeException holding
 * the code and id. Each reply is queued before its call and each test takes its request off the
 * server, which keeps queued replies and recorded requests in step on the shared static server.
 */
package com.soldelix.tonot.common.network;

import app.network.config.server.url.ServerConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.soldelix.tonot.common.core.DataCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import shared.common.framework.app.event.TokenEvent;

/** The server runs on the port of server.url in pom.xml. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {
    private static MockWebServer server;
    /**
     * Filled by onToken only while the test is registered on EventBus.
     */
    private TokenEvent tokenEvent;

    @Subscribe
    public void onToken(TokenEvent event) {
        tokenEvent = event;
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        if (server == null) {
            server = new MockWebServer();
            server.start(InetAddress.getByName("127.0.0.1"), java.net.URI.create(ServerConfig.BASE_URL).getPort());
        }
    }

    @AfterClass
    public static void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Queues exactly one reply, then makes the call and blocks until its result arrives.
     */
    private EntityService.RelationsResponse relations(String body) {
        server.enqueue(new MockResponse().setBody(body));
        return RetrofitClient.instance().createApiService(EntityService.class).getRelations().blockingFirst();
    }

    @Test
    public void requestsCarryAccountAndClientHeaders() throws Exception {
        DataCenter.getInstance().init(RuntimeEnvironment.getApplication());
        // Offline, so setAccount starts no relation load that would take the queued answer.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AccountInfo account = new AccountInfo();
        account.setUid("u1");
        account.setToken("t1");
        DataCenter.getInstance().setAccount(account);
        // One entry under operable, c1, gives exactly one operable.
        assertEquals(1, relations("{\"errcode\":0,\"operable\":{\"c1\":{}}}").operables.size());
        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/myrelations", request.getPath());
        assertEquals("u1", request.getHeader("memory-userid"));
        assertEquals("t1", request.getHeader("memory-token"));
        // ctype 21 and version 1.0 are fixed values the client adds to the request alongside the
        // account headers.
        assertEquals("21", request.getHeader("memory-ctype"));
        assertEquals("1.0", request.getHeader("memory-version"));
        assertTrue(request.getHeader("device-info").contains("\"app-name\":\"little-memory\""));
    }

    @Test
    public void rejectedTokenPostsTokenEventAndPassesTheBody() throws Exception {
        EventBus.getDefault().register(this);
        try {
            // The 10001 code is handed through to the caller instead of failing the call.
            assertEquals(10001, relations("{\"errcode\":10001}").errCode);
            assertEquals(1, tokenEvent.type);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Takes this test's request off the server, so the next test's takeRequest reads its own.
        server.takeRequest();
    }

    @Test
    public void otherErrorCodeFailsTheCall() throws Exception {
        try {
            relations("{\"errcode\":20002,\"id\":\"r9\"}");
            fail();
        } catch (RuntimeException e) {
            // The error arrives wrapped in a RuntimeException from blockingFirst; its cause
            // carries the server's code and id.
            OtherErrorCodeException cause = (OtherErrorCodeException) e.getCause();
            assertEquals(20002, cause.getErrorCode());
            assertEquals("r9", cause.getId());
        }
        server.takeRequest();
    }
}
