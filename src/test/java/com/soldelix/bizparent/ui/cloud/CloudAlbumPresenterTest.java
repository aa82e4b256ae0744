/*
 * Checks CloudAlbumPresenter.loadCloudAlbums against the replacement server. The server holds Trip
 * and Park. Group 7's local album relations start as Trip plus an id the server lacks. The
 * presenter is given a JSON selection naming Trip. The test waits for the view callback, then
 * checks which albums were stored locally, which relations group 7 keeps, and which albums the
 * presenter reports as selected. The await here is public and static, and CloudAlbumActivityTest
 * reuses it.
 */
package com.soldelix.bizparent.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;
import app.network.config.server.url.ServerConfig;
import server.ServerReplacement;

/** Cloud albums against the server replacement: the sync into gallery.db. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumPresenterTest {
    /**
     * Static flag, so AppDataHub is registered only once while it stays set.
     */
    private static boolean registered;
    private final ServerReplacement server = new ServerReplacement();
    private TimelineService api;
    private LoginResponse login;

    @Before
    public void setUp() throws Exception {
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
        login = RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst();
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(login));
        api = RetrofitClient.instance().createApiService(TimelineService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Creates an album through the server API and returns the id the server assigned.
     */
    private String createOnServer(String name) {
        TimelineService.CloudRequest request = new TimelineService.CloudRequest();
        request.name = name;
        return api.createCloud(request).blockingFirst().id;
    }

    /**
     * Up to 1500 rounds of draining the main looper and sleeping 10 ms, about 15 seconds, ending
     * in an assert.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void serverAlbumsAreSyncedIntoTCloudAndStaleRelationsDropped() throws Exception {
        String trip = createOnServer("Trip");
        createOnServer("Park");
        // Seeds group 7 with one real server id and one id, gone, that the server never had.
        AppDataHub.getInstance().getAlbumDao().replaceForGroup(7, Arrays.asList(trip, "gone"));
        List<List<CloudContact>> loaded = new ArrayList<>();
        // Only onAlbumsLoaded records anything; the other callbacks are left empty.
        CloudAlbumPresenter presenter = new CloudAlbumPresenter(new CloudAlbumView() {
            public void onAlbumsLoaded(List<CloudContact> albums) { loaded.add(albums); }
            public void onLoadFail() { }
            public void onAlbumCreated(CloudContact album) { }
            public void onCreateFailed() { }
        });
        // The selection is a JSON array holding the Trip id.
        presenter.loadCloudAlbums("[\"" + trip + "\"]");
        await(() -> !loaded.isEmpty());

        // Both server albums are passed to the view.
        assertEquals(2, loaded.get(0).size());
        CloudContact stored = AppDataHub.getInstance().getPhotoDao().findById(trip);
        assertEquals("Trip", stored.getName());
        // The creator is stored as the nickname from the login response.
        assertEquals(login.nickname, stored.getCreatePerson());
        assertEquals(2, AppDataHub.getInstance().getPhotoDao().findAll().size());
        // The stale id is dropped from group 7's relations and Trip is kept.
        assertEquals(Arrays.asList(trip), AppDataHub.getInstance().getAlbumDao().findCloudIdsByGroupId(7));
        // The selection is rebuilt from the JSON as the stored Trip album.
        assertEquals(Arrays.asList(stored), presenter.getSelectedAlbums());
    }
}
