/*
 * Walks ParentActivity through a first run in one test. It starts a ServerReplacement that
 * advertises a newer app, signs in a trial account, writes one JPEG under DCIM/Camera and grants
 * storage permissions. The test subscribes itself to EventBus so it can count AlbumSetupEvent
 * posts. It then moves through the storage overlay, the folder choice, a second start that shows
 * the update dialog, and the tab pager, including a recreate. Each step waits by idling the main
 * looper in short sleeps, because folder scans and network replies finish off the main thread.
 */
package com.soldelix.littlememory.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.littlememory.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import app.base.common.core.event.AlbumSetupEvent;
import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.imageutil.GroupFileUtils;
import app.network.config.server.url.ServerConfig;
import app.service.ServiceManager;
import app.update.UpdateDialog;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.memory.plugin.external.LoginService;
import server.ServerReplacement;

/** /app/home on a first run: storage permission, album folders, the version check, then the four tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParentActivityTest {
    private final ServerReplacement server = new ServerReplacement();
    /**
     * Raised by onEvent for each AlbumSetupEvent; the folder step expects exactly 1.
     */
    private int setupEvents;

    @Subscribe
    public void onEvent(AlbumSetupEvent event) {
        setupEvents++;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstRunGoesThroughPermissionFoldersAndUpdateToTheTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        // The server announces version "999" as the latest, which the later start offers as an
        // update.
        server.setLatestApp("999", ServerConfig.BASE_URL + "files/app.apk", "abc", 12.5, 1, "New tabs");
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(RetrofitClient.instance()
                .createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst()));
        // What a passed licence check sets up.
        GroupFileUtils.initModelPaths();
        // A single photo in one folder, so the folder list must show exactly one entry and the
        // stored choice must mention Camera.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered before the activity is built, so the event posted when the folders are chosen
        // is counted.
        EventBus.getDefault().register(this);

        ActivityController<ParentActivity> controller = Robolectric.buildActivity(ParentActivity.class).setup();
        ParentActivity home = controller.get();
        // 1. the storage overlay; granted, it records flag 3 and goes on to the folders
        home.findViewById(R.id.start).performClick();
        assertTrue(DataCenter.getSyncManager().getBoolean(3, false));
        // After the grant, the storage overlay is gone from the view tree.
        assertNull(home.findViewById(R.id.start));
        // The folder list is found through tv_ok's parent, the same panel that holds the confirm
        // button.
        RecyclerView folders = ((View) home.findViewById(R.id.tv_ok).getParent()).findViewById(R.id.recycler_view);
        // Waits up to 300 rounds for the adapter to exist and hold items, because the folder scan
        // completes asynchronously.
        for (int i = 0; i < 300 && (folders.getAdapter() == null || folders.getAdapter().getItemCount() == 0); i++) {
            idle(1);
        }
        assertEquals(1, folders.getAdapter().getItemCount());
        // 2. none chosen is refused; the chosen folder is kept under key 1 and announced
        home.findViewById(R.id.tv_ok).performClick();
        assertEquals(home.getString(R.string.min_album), ShadowToast.getTextOfLatestToast());
        // Measuring and laying out at 480x800 makes the RecyclerView create view holders; without
        // a layout, findViewHolderForAdapterPosition(0) has no holder to return.
        folders.measure(0, 0);
        folders.layout(0, 0, 480, 800);
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        home.findViewById(R.id.tv_ok).performClick();
        assertTrue(StorageManager.getInstance().getGroupConfigDao().getConfigValue(1, null).contains("Camera"));
        assertEquals(1, setupEvents);

        // 3. a later start asks the server for the version and offers the newer one
        ActivityController<ParentActivity> again = Robolectric.buildActivity(ParentActivity.class).setup();
        // Polls up to 300 rounds for the latest dialog, since the version check answers only after
        // the server replies.
        Dialog update = null;
        for (int i = 0; i < 300 && update == null; i++) {
            idle(1);
            update = ShadowDialog.getLatestDialog();
        }
        assertTrue(update instanceof UpdateDialog && update.isShowing());
        // Offering the update also records new-version state 1, the value HomeTabsTest uses for
        // the settings dot.
        assertEquals(1, DataCenter.getAccountStorage().getSettings().getNewVersionState());
        update.dismiss();

        // 4. the tabs switch by their labels, and a restored screen keeps its tab fragments
        ParentActivity shown = again.get();
        ViewPager pager = shown.findViewById(R.id.vp_main_pages);
        shown.findViewById(R.id.tv_me).performClick();
        // The tab labels map to fixed pager pages: tv_me shows page 3 and tv_tool page 2.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(shown.findViewById(R.id.tv_me).isSelected());
        shown.findViewById(R.id.tv_tool).performClick();
        assertEquals(2, pager.getCurrentItem());
        idle(5);
        // The fragment count taken before recreate must match the one after it, so a restored
        // screen neither loses nor duplicates its tab fragments.
        int fragments = shown.getSupportFragmentManager().getFragments().size();
        again.recreate();
        idle(5);
        assertEquals(fragments, again.get().getSupportFragmentManager().getFragments().size());
        assertNotNull(again.get().findViewById(R.id.tv_album));
    }
}
