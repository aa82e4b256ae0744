/*
 * Exercises the video preview screen against ServerReplacement, a local server bound to the port
 * of ServerConfig.BASE_URL. setUp starts the server, initializes properties, the data center and
 * the Glide image loader, logs in through the trial-login API and only then opens storage;
 * tearDown stops the server after each test. One test stores a cloud photo record with no origin
 * URL and expects the screen to fetch its path from the server and start playback. The other
 * passes type 5 with a local file and expects the player hidden and the image shown.
 */
package com.soldelix.appcommon.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.network.config.server.url.ServerConfig;
import app.res.IdResources;
import app.resource.ids.IdIds;
import app.service.ServiceManager;
import server.ServerReplacement;

@RunWith(RobolectricTestRunner.class)
public class PreViewVideoActivityTest {
    private final ServerReplacement server = new ServerReplacement();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The port is taken from BASE_URL, so the app's Retrofit client reaches this local server
        // without any other configuration.
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        // The loader class has to be registered before get() can return an instance of it for
        // init.
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        // blockingFirst waits for the login response; the account built from it is set before
        // StorageManager.init, so storage opens for that account.
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(RetrofitClient.instance()
                .createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst()));
        StorageManager.getInstance().init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cloudVideoWithoutUrlIsPlayedOnceTheServerGivesItsPath() throws Exception {
        // The record is keyed by md5 "v1" and has no origin URL; it is saved first so the screen
        // can find it by md5 and later write the URL it receives back into the row.
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5("v1");
        photo.setState(1);
        PhotoDao dao = StorageManager.getInstance().getPhotoDao();
        dao.insertOrUpdate(photo);
        // Makes the server hold a file named v1, which the test expects to be served at BASE_URL +
        // "files/v1".
        server.addResource("v1");
        Intent intent = new Intent(app, PreViewVideoActivity.class).putExtra("item", photo);
        PreViewVideoActivity activity = Robolectric.buildActivity(PreViewVideoActivity.class, intent).setup().get();
        PlayerView player = activity.findViewById(IdIds.exo_player_view);
        // Polls at most 500 times, sleeping 10 ms and draining the main looper each time (about 5
        // s in total), and stops as soon as a player is attached.
        for (int i = 0; i < 500 && player.getPlayer() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The DAO row must now carry the server's path, which shows the URL was fetched and
        // persisted rather than only used once.
        assertEquals(ServerConfig.BASE_URL + "files/v1", dao.findByMd5("v1").getOriginUrl());
        assertNotNull(player.getPlayer());
    }

    @Test
    public void typeFiveShowsALocalImageInsteadOfTheVideo() throws Exception {
        File file = new File(app.getCacheDir(), "big.jpg");
        // An empty file is enough here, because only the visibility of the two views is checked.
        file.createNewFile();
        Intent intent = new Intent(app, PreViewVideoActivity.class).putExtra("type", 5).putExtra("imageurl", file.getPath());
        PreViewVideoActivity activity = Robolectric.buildActivity(PreViewVideoActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(IdResources.player_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(IdResources.image).getVisibility());
    }
}
