/*
 * Runs the album progress list and the album commit screen against ServerReplacement, a local
 * server on BASE_URL's port that each test fills with schools, templates and orders. setUp logs in
 * with a trial account, registers a school for it and sets the account. It then waits until the
 * entity store returns type "5" entities, and takes the first type "4" and type "2" uids as the
 * class and the child. The first test covers listing, switching school and opening the commit
 * screen, and the second covers the class and child names on a row. The third seeds an edited
 * album and commits it through the commit screen.
 */
package com.soldelix.bizalbum.ui.albumprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.ui.albumcommit.AlbumCommitActivity;
import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import album.order.api.AlbumApi;
import app.album.AlbumResourceItem;
import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.core.album.engine.model.PageRenderer;
import app.dao.relation.EntityDao;
import app.network.config.server.url.ServerConfig;
import app.pack.AlbumPackManager;
import server.ServerReplacement;

/**
 * Album orders: the Tools tab's album entry (/album/list, type 4) and the commit screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumOrdersTest {
    /**
     * Three days after the class is loaded: 3 * 24 * 3600 * 1000L = 259,200,000 ms. The trailing L
     * makes the last multiplication long.
     */
    private static final long LATER = System.currentTimeMillis() + 3 * 24 * 3600 * 1000L;
    private final ServerReplacement server = new ServerReplacement();
    private AlbumApi api;
    private Application app;
    /**
     * Set in setUp from the server and the entity store; each test relies on them already being
     * filled.
     */
    private String school, classId, childId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        // Kept for calls the tests make directly, outside any screen, such as submitting an order
        // or querying orders.
        api = RetrofitClient.instance().createApiService(AlbumApi.class);
        AccountInfo account = AccountInfo.fromLoginResponse(RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst());
        // The school is registered under the new account's uid before the account is set.
        school = server.addSchool(account.getUid(), "North School");
        DataCenter.getInstance().setAccount(account);
        EntityDao entities = DataCenter.getAccountStorage().getEntityStore();
        // Setting the account loads its entities off the main thread, so the test polls until the
        // type "5" query stops returning null.
        await(() -> entities.getEntitiesByType("5") != null);
        // get(0) assumes the server supplied at least one entity of each type; an empty list would
        // throw here.
        classId = entities.getEntitiesByType("4").get(0).getUid();
        childId = entities.getEntitiesByType("2").get(0).getUid();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 300 rounds of a 10 ms sleep followed by advancing the main looper by 20 ms, so delayed
     * posts also run; it fails the test if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void progressListsEverySchoolsOrders_switchesSchool_andOpensTheCommit() throws Exception {
        // The second order belongs to another school and ends 1000 ms after the epoch, which is
        // long past, so its row shows "Time is up" while the first shows days left.
        String tpl = server.addAlbumTemplate("Graduation");
        server.addAlbumOrder(school, classId, childId, "Ann", tpl, LATER);
        server.addAlbumOrder("south", classId, childId, "Ann", server.addAlbumTemplate("Farewell"), 1000);
        AlbumProgressActivity activity = Robolectric.buildActivity(AlbumProgressActivity.class,
                AlbumProgressActivity.createIntent(app, 4)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Before any school is chosen, the orders of both schools are listed.
        await(() -> list.getChildCount() == 2);
        assertEquals("Choose album mode", ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle().toString());
        assertEquals("Graduation", text(list.getChildAt(0), R.id.tv_album_name));
        assertEquals("Made: 1", text(list.getChildAt(0), R.id.tv_make_pro));
        assertTrue(text(list.getChildAt(0), R.id.tv_make_time).contains("days"));
        assertEquals("Time is up", text(list.getChildAt(1), R.id.tv_make_time));

        // the switch (kept hidden by the screen) opens the school list; done needs a choice
        ReflectionHelpers.<View>getField(activity, "extraText").performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView schools = dialog.findViewById(R.id.rv);
        // Only the school registered in setUp is offered, so exactly one row is expected.
        await(() -> schools.getChildCount() == 1);
        // Pressing done before picking a school must be refused with the toast.
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals("Select a school", ShadowToast.getTextOfLatestToast());
        schools.getChildAt(0).performClick();
        dialog.findViewById(R.id.tv_done).performClick();
        // After the choice, only North School's single order remains in the list.
        await(() -> list.getChildCount() == 1);
        assertEquals("North School", ((Toolbar) activity.findViewById(R.id.tool_bar)).getSubtitle().toString());
        // The chosen school id must be written to the account settings under the key read here.
        assertEquals(school, DataCenter.getAccountStorage().getSettings().getString(23, ""));

        // The commit button of the first row must start AlbumCommitActivity with the row's class
        // and index 0.
        list.getChildAt(0).findViewById(R.id.click_commit).performClick();
        Intent commit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumCommitActivity.class.getName(), commit.getComponent().getClassName());
        assertEquals(classId, commit.getStringExtra("classId"));
        assertEquals(0, commit.getIntExtra("index", -1));
    }

    @Test
    public void progressRowNamesTheClassAndTheChild() throws Exception {
        server.addAlbumOrder(school, classId, childId, "Ann", server.addAlbumTemplate("Graduation"), LATER);
        AlbumProgressActivity activity = Robolectric.buildActivity(AlbumProgressActivity.class,
                AlbumProgressActivity.createIntent(app, 4)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() == 1);
        EntityDao entities = DataCenter.getAccountStorage().getEntityStore();
        // The row names are taken from the entity store's nicknames for the order's class and
        // child uids.
        assertEquals(entities.findByUid(classId).getNickname(), text(list.getChildAt(0), R.id.tv_class_name));
        assertEquals(entities.findByUid(childId).getNickname(), text(list.getChildAt(0), R.id.tv_child_name));
    }

    @Test
    public void commitListsWaitingAndCommittedAlbums_andRefusesAnEmptyChoice() throws Exception {
        // Both orders use the same template. Bob's order is submitted through the API before the
        // screen opens, so it is already committed; "bob" is not an entity in the store.
        String tpl = server.addAlbumTemplate("Graduation");
        String waiting = server.addAlbumOrder(school, classId, childId, "Ann", tpl, LATER);
        String done = server.addAlbumOrder(school, classId, "bob", "Bob", tpl, LATER);
        api.submitAlbums(new AlbumApi.SubmitAlbumsItem(Collections.singletonList(done), classId,
                Collections.singletonList("bob"))).blockingFirst();
        // the template downloaded earlier: its zip in the cache by md5, unpacked
        AlbumItem pack = AlbumPackManager.getInstance().getAlbumsByIds(Collections.singleton(tpl)).get(0);
        // The server's zip is written where the pack expects its cached file, then unpacked;
        // isSucceed turns true when unpacking ends.
        Files.write(pack.getZipFile().toPath(), server.file("album-" + tpl + ".zip"));
        pack.unZip();
        await(pack::isSucceed);
        // Ann's cover fully edited (photo and name) and saved to the server as publishing a page does
        File photo = new File(app.getCacheDir(), "red.png");
        // A 40 x 30 solid red PNG serves as the edited photo; PNG ignores the quality value of
        // 100.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The render runs on its own thread while await keeps the main looper turning; once isDone
        // is true, diff.get() below returns at once with the render result.
        FutureTask<String> diff = new FutureTask<>(() -> PageRenderer.INSTANCE.render(tpl, childId, "s1", "p1", new ArrayList<>(Arrays.asList(
                new AlbumResourceItem("img1", true, "md5-red", photo.getPath()), new AlbumResourceItem("txt1", false, "Ann", null))), null, false, 0));
        new Thread(diff).start();
        await(diff::isDone);
        // Saves the rendered result against Ann's waiting order, which makes her album count as
        // fully edited.
        RetrofitClient.instance().createApiService(TimelineService.class).saveAlbum(
                new TimelineService.SaveAlbumRequest(waiting, tpl, "p1", 1L, diff.get(), 1f, 1)).blockingFirst();
        // The first school order returned for this school is passed to the commit screen as its
        // order id.
        String preorder = api.querySchoolOrders(new AlbumApi.QuerySchoolOrderItem(school, 4)).blockingFirst().getData().get(0).getOrderId();

        AlbumCommitActivity activity = Robolectric.buildActivity(AlbumCommitActivity.class, AlbumCommitActivity.Companion
                .createIntent(app, classId, childId, preorder, "North School", 0)).setup().get();
        // The screen's private fragment list is read by reflection and fills later, so the test
        // waits until both tabs exist.
        await(() -> ReflectionHelpers.<List<Fragment>>getField(activity, "mFragments").size() == 2);
        List<Fragment> tabs = ReflectionHelpers.getField(activity, "mFragments");
        RecyclerView waitList = tabs.get(0).getView().findViewById(R.id.recycler_view);
        // The waiting tab shows a header row and then Ann's row; Bob's committed order is not in
        // it.
        await(() -> waitList.getChildCount() == 2);
        assertEquals("Can be committed", text(waitList.getChildAt(0), R.id.tv_tip));
        assertEquals(View.GONE, waitList.getChildAt(0).findViewById(R.id.choose).getVisibility());
        assertEquals("Ann", text(waitList.getChildAt(1), R.id.name));
        assertEquals("Graduation", text(waitList.getChildAt(1), R.id.tv_album_name));
        // Her album shows 100% because the saved render covered both slots of the template.
        assertEquals("100%", text(waitList.getChildAt(1), R.id.progress));

        // nothing chosen: refused, nothing sent
        activity.findViewById(R.id.tv_right).performClick();
        // Committing with nothing chosen shows the min_album message.
        assertEquals(app.getString(R.string.min_album), ShadowToast.getTextOfLatestToast());
        // The server's state for the waiting order must still be 2, which shows nothing was sent.
        assertEquals(2, (int) server.albumOrderStates().get(waiting));

        // choose mode, Ann picked, commit confirmed: the server holds her order submitted
        waitList.getChildAt(0).findViewById(R.id.choose_tip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitList.getChildAt(1).findViewById(R.id.select).performClick();
        activity.findViewById(R.id.tv_right).performClick();
        // Confirming the dialog sends the commit.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // the waiting list empties on the DAO's notice, before the success toast shows
        await(() -> server.albumOrderStates().get(waiting) == 3 && waitList.getAdapter().getItemCount() == 0
                && "Albums committed".equals(ShadowToast.getTextOfLatestToast()));
        // the waiting list now empty: its no-data view instead
        assertEquals(View.VISIBLE, tabs.get(0).getView().findViewById(R.id.ll_no_data).getVisibility());

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The committed tab is read after switching to it, and its list loads after the switch.
        RecyclerView committed = tabs.get(1).getView().findViewById(R.id.recycler_view);
        // Ann's newly committed order joins Bob's earlier one, so two rows are expected.
        await(() -> committed.getChildCount() == 2);
        assertEquals("Ann", text(committed.getChildAt(0), R.id.name));
        assertEquals("Bob", text(committed.getChildAt(1), R.id.name));
    }
}
