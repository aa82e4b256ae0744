/*
 * Runs the download list and detail screens against a local ServerReplacement listening on the
 * port of ServerConfig.BASE_URL. Tasks are inserted straight into the signed-in account's record
 * store. The order of setUp matters: storage stats, properties and DataCenter come before the
 * account is set, and the DAO is read only after setAccount and the download manager start. Each
 * test inserts tasks, opens a screen, lays out its RecyclerView by hand, and polls until
 * background work settles.
 */
package com.soldelix.appcommon.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.biz.DownloadManager2;
import app.cache.common.AccountInfo;
import app.download.db.DownloadResource;
import app.download.db.DownloadTask;
import app.download.db.DownloadTaskDao;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.network.config.server.url.ServerConfig;
import app.res.IdResources;
import app.service.ServiceManager;
import server.ServerReplacement;

@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {
    /**
     * A new server per test instance; tearDown stops it, so each test gets a fresh one.
     */
    private final ServerReplacement server = new ServerReplacement();
    private DownloadTaskDao dao;

    @Before
    public void setUp() throws Exception {
        // Listens on the port taken from BASE_URL, so requests the app builds from that URL reach
        // this server.
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        // okdownload's provider is set up explicitly before any download can start.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Free storage, which okdownload checks before it writes (Robolectric reports none).
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        AppProperties.init(RuntimeEnvironment.getApplication(), "key");
        DataCenter.getInstance().init(RuntimeEnvironment.getApplication());
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(RuntimeEnvironment.getApplication(), DisplayOptions.createDefault());
        AccountInfo info = new AccountInfo();
        info.setUid("dl2");
        info.setToken("tok");
        DataCenter.getInstance().setAccount(info);
        DownloadManager2.getInstance().start();
        // Read only after setAccount, because the record store belongs to the account storage.
        dao = DataCenter.getAccountStorage().getRecordStore();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DownloadTask task(long id, int state, String file) {
        DownloadTask task = new DownloadTask();
        task.setId(id);
        task.setType(0);
        task.setState(state);
        task.setCreateDate(id);
        DownloadResource resource = new DownloadResource();
        resource.setUrl(ServerConfig.BASE_URL + "files/" + file);
        task.setDownloadResources(Collections.singletonList(resource));
        dao.insert(task);
        return task;
    }

    /**
     * Idles first and then sleeps, up to 1000 rounds (about 10 s). A timeout is not reported here,
     * only by the caller's assertions.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The page of list type 1 (downloading) or 2 (downloaded). */
    private static View page(DownloadListActivity activity, int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("type") == type) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * measure(0, 0) and then a fixed 1000×2000 layout, so rows are created and findViewByPosition
     * can return them.
     */
    private static RecyclerView list(DownloadListActivity activity, int type) {
        RecyclerView list = page(activity, type).findViewById(IdResources.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void failedTaskShowsUnderDownloadingAndRetryDownloadsIt() throws Exception {
        // The state 3 task is the only one listed under type 1. The state 2 task counts as
        // finished, which is why the finished count reaches 2 after the retry.
        task(1, 3, "a.jpg?s=1");
        task(2, 2, "b.jpg?s=2");
        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        RecyclerView pending = list(activity, 1);
        await(() -> pending.getAdapter().getItemCount() == 1);
        assertEquals(1, pending.getAdapter().getItemCount());

        View row = pending.getLayoutManager().findViewByPosition(0);
        // The retry action is visible on this row.
        assertEquals(View.VISIBLE, row.findViewById(IdResources.tv_try).getVisibility());
        row.findViewById(IdResources.tv_try).performClick();

        // retried: state 0, picked up by the downloader, done, and gone from the downloading tab
        await(() -> dao.getFinishedTasks().size() == 2 && pending.getAdapter().getItemCount() == 0);
        assertEquals(2, dao.getFinishedTasks().size());
        assertEquals(0, pending.getAdapter().getItemCount());
    }

    @Test
    public void deletingSelectedFinishedTaskRemovesIt() throws Exception {
        task(5, 2, "c.jpg?s=3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadListActivity.class).putExtra("index", 1);
        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
        RecyclerView finished = list(activity, 2);
        await(() -> finished.getAdapter().getItemCount() == 1);
        assertEquals(1, finished.getAdapter().getItemCount());

        // Checking the row's box is what makes the clear action visible.
        finished.getLayoutManager().findViewByPosition(0).findViewById(IdResources.cb_choose).performClick();
        View clear = page(activity, 2).findViewById(IdResources.tv_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();

        // Clearing removes the task from the DAO entirely, not just from the list.
        await(() -> dao.findById(5L) == null && finished.getAdapter().getItemCount() == 0);
        assertNull(dao.findById(5L));
        assertEquals(0, finished.getAdapter().getItemCount());
    }

    @Test
    public void detailShowsTheTasksFilesAsAGrid() throws Exception {
        DownloadTask task = task(7, 2, "d.jpg?s=4");
        DownloadResource second = new DownloadResource();
        second.setUrl(ServerConfig.BASE_URL + "files/e.jpg?s=5");
        // Replaces the single resource with two, the original plus e.jpg. updateEntity stores the
        // change before the screen loads it.
        task.setDownloadResources(java.util.Arrays.asList(task.getDownloadResources().get(0), second));
        dao.updateEntity(task);
        // The intent carries task id 7, so the detail screen loads this task.
        Intent intent = DownloadDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 7);
        DownloadDetailActivity activity = Robolectric.buildActivity(DownloadDetailActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(IdResources.recycler_view);
        await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void detailPlaysASingleVideoInline() throws Exception {
        DownloadTask task = task(8, 2, "f.mp4?s=6");
        // Type 1 with a single mp4 resource is expected to show the player and hide the grid.
        task.setType(1);
        dao.updateEntity(task);
        Intent intent = DownloadDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 8);
        DownloadDetailActivity activity = Robolectric.buildActivity(DownloadDetailActivity.class, intent).setup().get();
        View player = activity.findViewById(IdResources.player_view);
        await(() -> player.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, activity.findViewById(IdResources.recycler_view).getVisibility());
    }
}
