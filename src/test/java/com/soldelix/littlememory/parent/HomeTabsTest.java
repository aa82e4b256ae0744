/*
 * Exercises ParentActivity after the first-run steps are done, against a ServerReplacement
 * listening on the port of ServerConfig.BASE_URL. setUp starts that server, initialises storage,
 * routes and the image loader once per process, and signs in a trial account through LoginService.
 * It then presets sync flag 3 and group config key 1, so the start goes straight to the sync. Each
 * test builds the activity with start() and uses click() to press a view and collect the activity
 * it launched, then checks the database, views or toasts that the server data and clicks lead to.
 */
package com.soldelix.littlememory.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.appcommon.common.CommonWebViewActivity;
import com.soldelix.appcommon.common.SettingActivity;
import com.soldelix.appcommon.ui.clear.QuickClearActivity;
import com.soldelix.appcommon.ui.download.DownloadListActivity;
import com.soldelix.bizparent.ui.combine.CombineListActivity;
import com.soldelix.bizparent.ui.upload.UploadListActivity;
import com.soldelix.littlememory.ParentApplication;
import com.soldelix.littlememory.R;
import com.soldelix.littlememory.parent.mine.ParentWebActivity;
import com.soldelix.littlememory.parent.ui.message.MessageActivity;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.base.common.core.event.NewVersionEvent;
import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.network.config.server.url.ServerConfig;
import app.service.ServiceManager;
import com.soldelix.libimage.GlideImageLoader;
import server.ServerReplacement;

/** /app/home past its first run: the cloud album sync, the Tools tab and the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * A new server per test instance; setUp starts it and tearDown stops it, so no state is
     * carried between tests.
     */
    private final ServerReplacement server = new ServerReplacement();
    /**
     * Static, so the AppDataHub component, image loader, routes and ARouter are set up once per
     * process, even though setUp runs before every test.
     */
    private static boolean registered;
    private ParentActivity home;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started on BASE_URL's own port before any network call, because the trial login below
        // blocks on a reply from this server.
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
            ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
            ParentApplication.registerRoutes();
            ARouter.init(app);
            registered = true;
        }
        // blockingFirst waits for the login reply, and the account built from it becomes the
        // current one before any test starts the activity.
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(RetrofitClient.instance()
                .createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst()));
        // Storage granted and albums chosen earlier: the start goes straight to the sync.
        DataCenter.getSyncManager().put(3, true);
        StorageManager.getInstance().getGroupConfigDao().setConfigValue(1, "[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each round sleeps 10 ms and then runs what is queued on the main looper, so idle(5) gives
     * background work about 50 ms to post back.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so its views can be found and
     * clicked right away.
     */
    private void start() {
        home = Robolectric.buildActivity(ParentActivity.class).setup().get();
    }

    /**
     * Robolectric returns the next recorded started activity and removes it from the queue, or
     * null when the click started nothing, as the trial check expects.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startKeepsTheServersCloudAlbumsAndPrunesRelations() throws Exception {
        // The server creates a cloud album named Trip, and its id is kept. Locally, a contact
        // "old" that the server does not know is saved, and group 7 is linked to both ids.
        TimelineService.CloudRequest create = new TimelineService.CloudRequest();
        create.name = "Trip";
        String kept = RetrofitClient.instance().createApiService(TimelineService.class).createCloud(create).blockingFirst().id;
        CloudContact gone = new CloudContact();
        gone.setId("old");
        gone.setName("Gone");
        AppDataHub.getInstance().getPhotoDao().save(gone);
        AppDataHub.getInstance().getAlbumDao().replaceForGroup(7, Arrays.asList(kept, "old"));

        start();
        // Polls up to 300 rounds until group 7 has at most one cloud id, the sign that the
        // start-up sync has pruned it.
        for (int i = 0; i < 300 && AppDataHub.getInstance().getAlbumDao().findCloudIdsByGroupId(7).size() > 1; i++) {
            idle(1);
        }
        // After the sync, only one local cloud contact remains, named Trip as the server has it,
        // and group 7 is linked only to that id.
        assertEquals(1, AppDataHub.getInstance().getPhotoDao().findAll().size());
        assertEquals("Trip", AppDataHub.getInstance().getPhotoDao().findById(kept).getName());
        assertEquals(Collections.singletonList(kept), AppDataHub.getInstance().getAlbumDao().findCloudIdsByGroupId(7));
    }

    @Test
    public void toolsTabOpensItsEntriesAndFollowsTheServersFlags() throws Exception {
        // Both tool entries are registered on the server for the trial account's uid, so they
        // reach this user's Tools tab.
        String uid = DataCenter.getInstance().getAccount().getUid();
        server.addToolEntry(uid, "ga", "g1");
        server.addToolEntry(uid, "works", "w1");
        start();
        home.findViewById(R.id.tv_tool).performClick();
        View portfolio = home.findViewById(R.id.tv_portfolio);
        // The iv_album_new mark becoming visible shows that the server's flags have arrived and
        // been applied.
        for (int i = 0; i < 300 && home.findViewById(R.id.iv_album_new).getVisibility() != View.VISIBLE; i++) {
            idle(1);
        }
        // no pre-order: the order system is hidden; both entries shown with their dots, and the home mark
        assertEquals(View.GONE, home.findViewById(R.id.tv_order_sys).getVisibility());
        assertEquals(View.VISIBLE, portfolio.getVisibility());
        // showPoint is read by reflection from the entry view, since the dot is drawn from that
        // field and not from a child view.
        assertTrue(ReflectionHelpers.<Boolean>getField(portfolio, "showPoint"));
        // the album entry clears its own dot; the mark stays while the portfolio is unseen
        assertEquals(4, click(R.id.tv_album).getIntExtra("type", 0));
        assertFalse(ReflectionHelpers.<Boolean>getField(home.findViewById(R.id.tv_album), "showPoint"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_album_new).getVisibility());
        click(R.id.tv_portfolio);
        assertEquals(View.GONE, home.findViewById(R.id.iv_album_new).getVisibility());
        // The sync state read here is 1 once both entries have been opened.
        assertEquals(1, DataCenter.getAccountStorage().getSettings().getSyncState());

        // The hidden-album entry launches with type 2.
        assertEquals(2, click(R.id.tv_hide).getIntExtra("type", 0));
        assertEquals(CombineListActivity.class.getName(), click(R.id.tv_combine).getComponent().getClassName());
        assertEquals(QuickClearActivity.class.getName(), click(R.id.tv_quick_clear).getComponent().getClassName());
        Intent cloud = click(R.id.tv_cloud);
        assertEquals(ParentWebActivity.class.getName(), cloud.getComponent().getClassName());
        assertTrue(cloud.getStringExtra("url").endsWith("/parent/index.html?pageType=albumList"));
        assertTrue(click(R.id.view_invite_parent).getStringExtra("url").contains("pageType=inviteParent&type=sendinvite"));
        assertEquals(MessageActivity.class.getName(), click(R.id.view_message).getComponent().getClassName());
        assertEquals(View.GONE, home.findViewById(R.id.iv_new).getVisibility());
        // a trial account is kept out of the order system; a full one reaches its page
        assertEquals(null, click(R.id.tv_order_sys));
        assertEquals(home.getString(R.string.str_trial_prohibit), ShadowToast.getTextOfLatestToast());
        // Clearing the trial flag on the current account is enough for the same click to reach the
        // order page.
        DataCenter.getInstance().getAccount().setOntrial(0);
        assertTrue(click(R.id.tv_order_sys).getStringExtra("url").endsWith("/teacher/index.html?pageType=menu"));
    }

    @Test
    public void mineTabShowsTheProfileEntriesAndNewVersionDot() throws Exception {
        // The nickname expected below is the one the server returned with the trial login.
        start();
        home.findViewById(R.id.tv_me).performClick();
        idle(5);
        assertEquals("Trial parent", ((TextView) home.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(home.getString(R.string.mine_parent), ((TextView) home.findViewById(R.id.tv_roles)).getText().toString());
        assertEquals(UploadListActivity.class.getName(), click(R.id.upload).getComponent().getClassName());
        assertEquals(DownloadListActivity.class.getName(), click(R.id.download).getComponent().getClassName());
        assertEquals(CommonWebViewActivity.class.getName(), click(R.id.help).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(R.id.setting).getComponent().getClassName());
        View dot = home.findViewById(R.id.iv_setting_tips);
        // idleFor moves the main looper clock 600 ms ahead so delayed posts run; the dot stays
        // gone until the stored new-version state is 1 and a NewVersionEvent is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, dot.getVisibility());
        DataCenter.getAccountStorage().getSettings().setNewVersionState(1);
        EventBus.getDefault().post(new NewVersionEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void aRecreatedHomeHandsBackToTheShownClassPage() throws Exception {
        // recreate() destroys and rebuilds the activity, so the tab switch and back press run on
        // the restored instance; on it, a back press only shows the exit confirmation toast.
        home = Robolectric.buildActivity(ParentActivity.class).setup().recreate().get();
        home.findViewById(R.id.tv_memory).performClick();
        idle(5);
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast());
    }
}
