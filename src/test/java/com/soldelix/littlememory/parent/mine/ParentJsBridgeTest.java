/*
 * Checks that ParentJsBridge turns JSON strings from a web page into local cloud album changes and
 * into a parent-invite share event. The test signs in with a trial login against the server
 * replacement, seeds two albums into the photo DAO and links both to group 7. It then calls
 * postNotify with an update command and a delete command. The bridge's work completes
 * asynchronously, so each call is followed by await, which polls its condition. Last, the test
 * subscribes itself on EventBus and checks the path built from the invite JSON.
 */
package com.soldelix.littlememory.parent.mine;

import static com.soldelix.bizparent.ui.cloud.CloudAlbumPresenterTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.base.display.AppProperties;
import app.core.plugin.api.event.ShareParentEvent;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;
import app.cloud.storage.CloudDao;
import app.network.config.server.url.ServerConfig;
import server.ServerReplacement;

/** A web page renames or deletes a cloud album, or shares a parent invite, through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class ParentJsBridgeTest {
    private final ServerReplacement server = new ServerReplacement();

    /**
     * Set by onShare when EventBus delivers the event; null until the bridge posts the invite
     * share.
     */
    private ShareParentEvent shared;

    @Subscribe
    public void onShare(ShareParentEvent event) {
        shared = event;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a CloudContact carrying only the id and name that the bridge reads and changes.
     */
    private static CloudContact album(String id, String name) {
        CloudContact album = new CloudContact();
        album.setId(id);
        album.setName(name);
        return album;
    }

    @Test
    public void postNotifyRenamesAndDeletesCloudAlbums() throws Exception {
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(RetrofitClient.instance()
                .createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst()));
        CloudDao clouds = AppDataHub.getInstance().getPhotoDao();
        clouds.save(album("a1", "Trip"));
        clouds.save(album("a2", "Park"));
        // Links both albums to group 7, so the delete shows up as a2 leaving the group's id list.
        AppDataHub.getInstance().getAlbumDao().replaceForGroup(7, Arrays.asList("a1", "a2"));
        // The bridge needs only an Activity; a bare built one is enough here.
        ParentJsBridge bridge = new ParentJsBridge(Robolectric.buildActivity(Activity.class).get());

        bridge.postNotify("{\"command\":\"update\",\"infos\":{\"id\":\"a1\",\"name\":\"Beach\"}}");
        // Polls until the rename lands in the DAO, because the bridge applies it asynchronously.
        await(() -> "Beach".equals(clouds.findById("a1").getName()));
        bridge.postNotify("{\"command\":\"delete\",\"infos\":{\"id\":\"a2\"}}");
        await(() -> AppDataHub.getInstance().getAlbumDao().findCloudIdsByGroupId(7).equals(Arrays.asList("a1")));

        // After the delete, a1 with its new name is the only album the DAO still holds, so the
        // delete removed the row as well as the group link.
        assertEquals(Arrays.asList(clouds.findById("a1")), clouds.findAll());

        // The invite-parent share: the page's invite becomes the mini-program path to share.
        EventBus.getDefault().register(this);
        // The invite code and inviter id from the page are appended after the account's nickname;
        // with AB12 and p9 the query ends in &invitecode=AB12&inviterid=p9.
        bridge.inviteParent("{\"invitecode\":\"AB12\",\"inviterid\":\"p9\"}");
        await(() -> shared != null);
        assertEquals("/video/mychildren/parentInvite/parentInvite?type=invited&identity=2&inviter="
                + DataCenter.getInstance().getAccount().getNickname() + "&invitecode=AB12&inviterid=p9", shared.getPath());
    }
}
