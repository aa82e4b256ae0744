/*
 * Opens ParentWebActivity on an invite URL with a signed-in account and exercises its JavaScript
 * bridge's downLoadPhoto entry. Before the activity is built, setUp starts the server replacement,
 * the okdownload provider, fake free storage, DataCenter and DownloadManager2, because the
 * download path needs all of them. One test follows a valid request from its toast to a finished
 * row in the account's download task table. The other feeds a truncated request and an empty one,
 * and checks that both are refused and no task is queued.
 */
package com.soldelix.littlememory.parent.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.soldelix.appcommon.common.CommonWebViewActivity;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.base.display.AppProperties;
import app.biz.DownloadManager2;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.download.db.DownloadTask;
import app.download.db.DownloadTaskDao;
import app.network.config.server.url.ServerConfig;
import server.ServerReplacement;

/** The /app/help page with the bridge, against the server replacement's /files/. */
@RunWith(RobolectricTestRunner.class)
public class ParentWebActivityTest {
    /**
     * Guards the AppDataHub registration, so setUp performs it at most once while this flag stays
     * true.
     */
    private static boolean registered;
    private final ServerReplacement server = new ServerReplacement();
    private ParentWebActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Free storage, which okdownload checks before it writes (Robolectric reports none).
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
        // A hand-made account with a fixed uid and token, so the loaded URL can be checked
        // exactly.
        AccountInfo info = new AccountInfo();
        info.setUid("pw1");
        info.setToken("tok");
        DataCenter.getInstance().setAccount(info);
        // Starts the download manager before the activity is built, so bridge requests have a
        // running manager to queue into.
        DownloadManager2.getInstance().start();
        // newUrlIntent builds the web-view intent, and setClass points that same intent, with its
        // extras, at ParentWebActivity.
        activity = Robolectric.buildActivity(ParentWebActivity.class,
                CommonWebViewActivity.newUrlIntent(app, "https://www.service.example/invite").setClass(app, ParentWebActivity.class))
                .setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fetches the object the activity registered on its WebView under the name app.
     */
    private ParentJsBridge bridge() {
        return (ParentJsBridge) shadowOf(activity.getWebView()).getJavascriptInterface("app");
    }

    @Test
    public void pageDownloadIsFetchedIntoTheTaskTable() throws Exception {
        // The activity appends source, roles, uid, token and logtoken to the given URL; logtoken
        // reads null because this account never set one.
        assertEquals("https://www.service.example/invite?source=android&roles=[]&uid=pw1&token=tok&logtoken=null",
                shadowOf(activity.getWebView()).getLastLoadedUrl());
        // Files under files/ are served by the server replacement, so the download really
        // transfers bytes.
        String base = ServerConfig.BASE_URL + "files/";
        bridge().downLoadPhoto("{\"type\":0,\"res\":[\"" + base + "p.jpg?s=1\"]}");
        assertEquals("Added to downloads", ShadowToast.getTextOfLatestToast());

        DownloadTaskDao dao = DataCenter.getAccountStorage().getRecordStore();
        // Polls up to 1000 × 10 ms = 10 s for okdownload to finish and the task to reach the
        // finished list.
        for (int i = 0; i < 1000 && dao.getFinishedTasks().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<DownloadTask> done = dao.getFinishedTasks();
        assertEquals(1, done.size());
        // A type 0 request with one resource becomes one task of type 0 that holds that single
        // resource.
        assertEquals(0, done.get(0).getType());
        assertEquals(1, done.get(0).getDownloadResources().size());
    }

    @Test
    public void malformedOrEmptyRequestIsRefused() {
        // Cut-off JSON gives the failure toast; the empty string is refused as well, which makes
        // two toasts in all.
        bridge().downLoadPhoto("{\"type\":");
        assertEquals("Could not download", ShadowToast.getTextOfLatestToast());
        bridge().downLoadPhoto("");
        assertEquals(2, ShadowToast.shownToastCount());
        // Neither refusal leaves a pending task behind.
        assertTrue(DataCenter.getAccountStorage().getRecordStore().getPendingTasks().isEmpty());
    }
}
