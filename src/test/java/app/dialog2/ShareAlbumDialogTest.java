/*
 * Runs ShareAlbumDialog against the server replacement for an account made by a trial login. setUp
 * starts the server, registers AppDataHub once, sets up image loading, logs in, sets the account
 * and builds a TimelineService client. That client both seeds and inspects the albums on the
 * server. The first test links group 1 to an existing album and leaves group 2 unlinked, then
 * expects the commit to create and link one album only for Leo. The second, in mode 3, expects a
 * row without albums to be refused with a toast and no album created.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizparent.model.ShareAlbumItem;
import com.soldelix.bizparent.ui.cloud.CloudAlbumPresenterTest;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.network.config.server.url.ServerConfig;
import app.service.ServiceManager;
import server.ServerReplacement;

@RunWith(RobolectricTestRunner.class)
public class ShareAlbumDialogTest {
    /**
     * Static, so AppDataHub is registered with DataCenter only once across the tests of this
     * class.
     */
    private static boolean registered;
    private final ServerReplacement server = new ServerReplacement();
    private TimelineService api;
    private LoginResponse login;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so each test starts with no albums on it.
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        // Blocks until the server answers the trial login; the account below is built from that
        // answer.
        login = RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst();
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(login));
        api = RetrofitClient.instance().createApiService(TimelineService.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Items carry only group id and name; cloud names and ids are filled in on the same objects
     * later.
     */
    private static ShareAlbumItem item(int groupId, String name) {
        ShareAlbumItem item = new ShareAlbumItem();
        item.setGroupId(groupId);
        item.setName(name);
        return item;
    }

    @Test
    public void commitCreatesAndLinksAlbumsOnlyForUnlinkedGroups() throws Exception {
        TimelineService.CloudRequest request = new TimelineService.CloudRequest();
        request.name = "Mia's album";
        // Creates Mia's album on the server first, so the server already holds one album before
        // the commit.
        String mia = api.createCloud(request).blockingFirst().id;
        CloudContact contact = new CloudContact();
        contact.setId(mia);
        contact.setName("Mia's album");
        AppDataHub.getInstance().getPhotoDao().save(contact);
        // Saved locally and linked to group 1, so only group 2 has no album.
        AppDataHub.getInstance().getAlbumDao().replaceForGroup(1, Arrays.asList(mia));

        List<ShareAlbumItem> items = Arrays.asList(item(1, "Mia"), item(2, "Leo"));
        List<List<ShareAlbumItem>> submitted = new ArrayList<>();
        ShareAlbumDialog dialog = new ShareAlbumDialog(activity, items, 0);
        dialog.setAlbumSelectListener(new ShareAlbumDialog.AlbumSelectListener() {
            public void onSubmit(List<ShareAlbumItem> result) { submitted.add(result); }
            public void onSelect(List<String> ids) { }
        });
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // Once both rows are listed, Mia's item already carries the name of its linked album.
        CloudAlbumPresenterTest.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Mia's album", items.get(0).getCloudName());
        dialog.findViewById(R.id.tv_commit).performClick();
        CloudAlbumPresenterTest.await(() -> !submitted.isEmpty());

        // The server now holds two albums: Mia's created above and one made by the commit, read at
        // index 1 in the server's list order.
        List<TimelineService.CloudResponse.CloudItem> onServer = api.myCloud(new TimelineService.LoadCloudRequest()).blockingFirst().data;
        assertEquals(2, onServer.size());
        String leo = onServer.get(1).id;
        assertEquals("Leo", onServer.get(1).n);
        // The items passed in are updated in place with their cloud ids.
        assertEquals(Arrays.asList(leo), items.get(1).getCloudIds());
        assertEquals(Arrays.asList(mia), items.get(0).getCloudIds());
        // The new link for group 2 and a contact named Leo are also stored locally.
        assertEquals(Arrays.asList(leo), AppDataHub.getInstance().getAlbumDao().findCloudIdsByGroupId(2));
        assertEquals("Leo", AppDataHub.getInstance().getPhotoDao().findById(leo).getName());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void sendToModeRefusesAFirstRowWithoutAlbums() {
        List<ShareAlbumItem> items = new ArrayList<>(Arrays.asList(item(3, "Ann")));
        // Mode 3 here, against 0 in the test above.
        ShareAlbumDialog dialog = new ShareAlbumDialog(activity, items, 3);
        dialog.show();
        dialog.findViewById(R.id.tv_commit).performClick();
        // The commit is refused and the dialog stays open.
        assertEquals("Choose the linked cloud albums", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The server holds no album at all, so nothing was created.
        assertTrue(api.myCloud(new TimelineService.LoadCloudRequest()).blockingFirst().data.isEmpty());
    }
}
