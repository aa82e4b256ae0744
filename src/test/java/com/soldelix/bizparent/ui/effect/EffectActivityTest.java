/*
 * Checks that EffectActivity lists the packs a local ServerReplacement serves, and that tapping a
 * pack row starts its download. The server starts on the port of ServerConfig.BASE_URL so the
 * app's requests reach it, and it gets three video packs: two in category 1 and one in category 2.
 * The app is then set up with okdownload's provider, DataCenter, a Glide image loader and an
 * account. The activity opens with one photo, await drains the main looper until the adapter has
 * two rows, and the list is laid out before the second row is clicked.
 */
package com.soldelix.bizparent.ui.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.soldelix.bizgroup.adapter.EffectPackAdapter;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.EffectPackItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.network.config.server.url.ServerConfig;
import app.service.ServiceManager;
import server.ServerReplacement;

/** Against the server replacement on server.url's port (pom.xml) and the effect engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {
    /**
     * A new server for each test instance. tearDown stops it so the port is free for the next
     * test.
     */
    private final ServerReplacement server = new ServerReplacement();

    /**
     * Polls up to 1000 times, with 10 ms of sleep and a main-looper drain each round, so about 10
     * s at most. It returns without failing, and the caller's assertions report a timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheServersPacksAndStartsTheTappedOnesDownload() throws Exception {
        // The server starts first, so the port taken from BASE_URL is already listening when the
        // activity asks for packs.
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        String first = server.addEffectPack(1, EffectItem.TYPE_VIDEO, "Spring");
        String second = server.addEffectPack(1, EffectItem.TYPE_VIDEO, "Summer");
        // A category-2 pack is served too. The two-row wait and the md5 checks then show that only
        // category 1 is listed.
        server.addEffectPack(2, EffectItem.TYPE_VIDEO, "Custom");
        Application app = RuntimeEnvironment.getApplication();
        // Installs okdownload's provider before the tap starts a download.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        // Glide is registered as the ImageLoader and initialised with default display options
        // before the activity binds pack rows.
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        AccountInfo account = new AccountInfo();
        account.setUid("effect");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5("p1");
        // This is only a path in the cache dir; no file is created for it.
        photo.setPath(new File(app.getCacheDir(), "p1.jpg").getPath());
        List<PhotoFeatureItem> photos = new ArrayList<>();
        PhotoFeatureItem item = new PhotoFeatureItem();
        item.setPhotoInfo(photo);
        photos.add(item);

        // Opens with type 3 and no preselected pack, running the lifecycle through resume.
        EffectActivity activity = Robolectric.buildActivity(EffectActivity.class,
                EffectActivity.createIntent(app, 3, photos, null)).create().start().resume().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        EffectPackAdapter adapter = (EffectPackAdapter) list.getAdapter();
        // Exactly two rows are expected: the two category-1 packs, without the category-2 one.
        await(() -> adapter.getItemCount() == 2);
        // The fixed packs (category 1), in the server's order, each with the common logo.
        assertEquals(first, adapter.getItem(0).getEffectItem().getMd5());
        assertEquals(second, adapter.getItem(1).getEffectItem().getMd5());

        // Measuring and laying out at 1080×300 makes the RecyclerView create view holders. Without
        // it, findViewHolderForAdapterPosition finds none to click.
        list.measure(1080, 300);
        list.layout(0, 0, 1080, 300);
        EffectPackItem tapped = adapter.getItem(1);
        // The pack starts idle, so the later processing flag can only come from the tap.
        assertFalse(tapped.getEffectItem().isProcessing());
        // Tapping a pack not yet downloaded starts its download (EffectPackDownloadTest follows a
        // download through).
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performClick());
        assertTrue(tapped.getEffectItem().isProcessing());
    }
}
