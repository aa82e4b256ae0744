/*
 * Tests UpdateRecordActivity's history list and the applying of an older record. Two text-only
 * page diffs are rendered on a worker thread and saved to the server as successive saves at times
 * 1000 and 2000. The album database is seeded with the page holding the newer diff and its text
 * element holding "Bob". The activity must list three rows, the current state first. Choosing row
 * 2, pressing Apply and confirming must write the older diff, its time and its text back, then
 * finish with a toast.
 */
package com.soldelix.bizalbum.ui.updaterecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import app.album.AlbumResourceItem;
import app.album.database.AlbumDatabaseManager;
import app.album.database.AlbumOrderInfo;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.AlbumPageEditTest;
import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.core.album.engine.model.PageRenderer;
import app.network.config.server.url.ServerConfig;
import app.pack.AlbumPackManager;
import app.pack.FontPackManager;
import server.ServerReplacement;

/** A page's edit history from /v1/galbum/queryhistory, and an older record applied to the page. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRecordActivityTest {
    private final ServerReplacement server = new ServerReplacement();
    /**
     * One worker thread runs the renders off the main thread, one at a time; tearDown shuts it
     * down.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Set by the test before textDiff runs, since each render reads it.
     */
    private String templateId;

    /**
     * Polls at most 1000 rounds of a looper idle and a 10 ms sleep, and fails on the final assert
     * if the condition never holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Renders page p1 with only txt1 set to the given name and returns the diff string. Waiting
     * through await keeps the main looper idling rather than blocking on get, so any work the
     * render posts to the main thread still runs.
     */
    private String textDiff(String name) throws Exception {
        ArrayList<AlbumResourceItem> items = new ArrayList<>();
        items.add(new AlbumResourceItem("txt1", false, name, null));
        Future<String> diff = worker.submit((Callable<String>) () -> PageRenderer.render$default(PageRenderer.INSTANCE,
                templateId, "u1", "s1", "p1", items, null, false, 0, 192, null));
        await(diff::isDone);
        return diff.get();
    }

    @After
    public void tearDown() {
        worker.shutdownNow();
        server.stop();
    }

    @Test
    public void historyListsTheCurrentStateThenTheSavesNewestFirst_andAnOlderRecordIsApplied() throws Exception {
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        LoginResponse login = RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst();
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(login));
        server.addAlbumFont("Kai");
        templateId = server.addAlbumTemplate("Graduation", "Kai");
        List<AlbumItem> albums = AlbumPackManager.getInstance().getAlbumsByIds(Collections.singleton(templateId));
        List<FontItem> fonts = FontPackManager.getInstance().getFontsByNames(albums.get(0).getFontSet());
        AlbumPageEditTest.fetch(albums.get(0), albums.get(0).getPath());
        AlbumPageEditTest.fetch(fonts.get(0), fonts.get(0).getPath());

        String ann = textDiff("Ann"), bob = textDiff("Bob");
        TimelineService api = RetrofitClient.instance().createApiService(TimelineService.class);
        // The Ann save goes in at time 1000 and the Bob save at 2000, so Bob is the newer save.
        api.saveAlbum(new TimelineService.SaveAlbumRequest("o1", templateId, "p1", 1000, ann, 0.5f, 1)).blockingFirst();
        api.saveAlbum(new TimelineService.SaveAlbumRequest("o1", templateId, "p1", 2000, bob, 0.5f, 1)).blockingFirst();
        // Opens the album database for c1; the static DAOs below depend on it.
        AlbumDatabaseManager.instance.init("c1", false);
        AlbumDatabaseManager.albumOrderDao.insertOrUpdate(new AlbumOrderInfo("o1", "Ann", 2));
        PageInfo page = new PageInfo(templateId, "s1", "p1", 0, 0, "Cover", "cover", 1, 0);
        page.setOrderId("o1");
        page.setUserId("u1");
        // The stored page and its text element both reflect the newer save, so the list's current
        // row matches Bob.
        page.setDiff(bob);
        AlbumDatabaseManager.pageRelationDao.insert(page);
        ElementRelationInfo text = new ElementRelationInfo(templateId, "s1", "p1", "e1", "txt1", 0, 100);
        text.setOrderId("o1");
        text.setUserId("u1");
        text.setMd5("Bob");
        AlbumDatabaseManager.elementRelationDao.insert(text);

        UpdateRecordActivity activity = Robolectric.buildActivity(UpdateRecordActivity.class, UpdateRecordActivity.companion
                .createIntent(app, "o1", templateId, "u1", "s1", "p1", false, true)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three rows: the page as it stands plus the two saves.
        await(() -> list.getAdapter().getItemCount() == 3);
        // A manual 480 by 4000 layout gives all three rows view holders; without it,
        // findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Row 0 is the page as it stands; the older save (Ann) is row 2.
        TextView row2 = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_title);
        // With everything but digits stripped, row 2's title must read exactly "1".
        assertEquals("1", row2.getText().toString().replaceAll("\\D", ""));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.avatar).performClick();

        // Apply is found by its text in the toolbar, since the test gets no id for it.
        TextView apply = findText(activity.findViewById(R.id.tool_bar), "Apply");
        apply.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        await(activity::isFinishing);
        assertEquals("Record applied", ShadowToast.getTextOfLatestToast());
        PageInfo applied = AlbumDatabaseManager.pageRelationDao.findOne("o1", "u1", templateId, "s1", "p1");
        // Applying copies the Ann record's diff and its time, 1000, onto the page, and sets the
        // text element back to "Ann".
        assertEquals(ann, applied.getDiff());
        assertEquals(1000, applied.getLastModifiedTime());
        assertEquals("Ann", AlbumDatabaseManager.elementRelationDao.getElementsByPage("o1", "u1", templateId, "s1", "p1").get(0).getMd5());
    }

    /**
     * Depth-first search: a view matches first, then its children in order; the first match is
     * returned, or null. contentEquals compares the whole CharSequence, so styled text still
     * matches on its characters.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
