/*
 * Drives CloudAlbumActivity against the replacement server. setUp logs in, creates the albums Trip
 * and Park on the server, opens the activity with an empty selection string and type 2, and waits
 * for the list to show them. The helpers read the album names back from the server and type a name
 * into the create field before tapping create. One test selects Park, creates Holiday, confirms,
 * and checks the JSON id list returned as cloud_id. The other checks that an empty name is
 * refused.
 */
package com.soldelix.bizparent.ui.cloud;

import static com.soldelix.bizparent.ui.cloud.CloudAlbumPresenterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.utils.GsonUtils;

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
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.network.config.server.url.ServerConfig;
import app.service.ServiceManager;
import server.ServerReplacement;

/** Picking and creating cloud albums on CloudAlbumActivity, as EditListActivity starts it (from 2). */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumActivityTest {
    /**
     * Static, so the component is registered only on the first setUp that finds it false.
     */
    private static boolean registered;
    private final ServerReplacement server = new ServerReplacement();
    private TimelineService api;
    private CloudAlbumActivity activity;
    private RecyclerView list;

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
        // The image loader is registered and initialized in every setUp.
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(RetrofitClient.instance()
                .createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst()));
        api = RetrofitClient.instance().createApiService(TimelineService.class);
        for (String name : Arrays.asList("Trip", "Park")) {
            TimelineService.CloudRequest request = new TimelineService.CloudRequest();
            request.name = name;
            api.createCloud(request).blockingFirst();
        }
        activity = Robolectric.buildActivity(CloudAlbumActivity.class,
                CloudAlbumActivity.createIntent(app, "", 2)).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // Three items for two albums: the list holds one row besides the album rows, which the
        // second test subtracts.
        await(() -> list.getAdapter().getItemCount() == 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks the server directly for its albums, in the server's order; the n field holds the name.
     */
    private List<String> serverNames() {
        List<String> names = new ArrayList<>();
        for (TimelineService.CloudResponse.CloudItem item : api.myCloud(new TimelineService.LoadCloudRequest()).blockingFirst().data) {
            names.add(item.n);
        }
        return names;
    }

    /**
     * Sets the name before tapping create, so the activity reads the typed text.
     */
    private void create(String name) {
        ((EditText) activity.findViewById(R.id.et_create)).setText(name);
        activity.findViewById(R.id.tv_create).performClick();
    }

    @Test
    public void pickedAndCreatedAlbumsComeBackAsCloudIdJson() throws Exception {
        CloudAlbumAdapter adapter = (CloudAlbumAdapter) list.getAdapter();
        // List positions run one ahead of adapter data indexes, so tapping position 2 selects data
        // index 1, Park.
        String park = adapter.getData().get(1).getId();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        create("Holiday");
        // The created album is inserted at data index 0, growing the data to three.
        await(() -> adapter.getData().size() == 3);
        assertEquals("Holiday", adapter.getData().get(0).getName());
        // The server keeps creation order with Holiday last, while the adapter shows it first.
        assertEquals(Arrays.asList("Trip", "Park", "Holiday"), serverNames());

        activity.findViewById(R.id.tv_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The ids come back as a JSON array: the picked Park first, then the newly created
        // Holiday, which ends up selected without a tap.
        assertEquals(GsonUtils.getGson().toJson(Arrays.asList(park, adapter.getData().get(0).getId())),
                result.getStringExtra("cloud_id"));
        // The result also sets the szve extra to true.
        assertTrue(result.getBooleanExtra("szve", false));
    }

    @Test
    public void emptyNameIsRefused() {
        create("");
        assertEquals(activity.getString(R.string.not_album_name), ShadowToast.getTextOfLatestToast());
        // After subtracting the extra row, still only the two original albums.
        assertEquals(2, list.getAdapter().getItemCount() - 1);
        // Nothing was created on the server either.
        assertEquals(Arrays.asList("Trip", "Park"), serverNames());
        assertFalse(activity.isFinishing());
    }
}
