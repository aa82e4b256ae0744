/*
 * Walks from the album progress list's make button into the choose screen, and from there into a
 * single child's detail and a theme's detail, committing pages in each. The orders come from
 * ServerReplacement on BASE_URL's port, and the app runs as ParentApplication. The publish service
 * is made unbindable, so committed pages stay queued, and the publish store's unfinished count
 * shows each commit: one after the child's detail, two after the theme's. Finally the progress bar
 * must read 0/2, "upload all" must find nothing left, and tapping the bar must open the upload
 * list.
 */
package com.soldelix.bizalbum.ui.choosemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.ui.albumprogress.AlbumProgressActivity;
import com.soldelix.bizalbum.ui.listdetail.ListDetailActivity;
import com.soldelix.bizalbum.ui.singledetail.SingleDetailActivity;
import com.soldelix.littlememory.ParentApplication;
import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cache.common.AccountInfo;
import app.dao.relation.EntityDao;
import app.network.config.server.url.ServerConfig;
import app.pack.AlbumPackManager;
import server.ServerReplacement;

/**
 * /album/choose as the progress list's make button opens it, with a
 * child's /album/singleDetail and a theme's /album/listDetail committing their pages, on the server's orders
 * of a class (the album engine's shadows render the children's names into the cover pages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ParentApplication.class)
public class ChooseModeTest {
    private final ServerReplacement server = new ServerReplacement();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 500 rounds of a 10 ms sleep and a 20 ms advance of the main looper, which allows more
     * time than the other suites for the album rendering done here.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void byStudentAndByTheme_eachDetailCommitsItsPages_andTheBarOpensTheUploadList() throws Exception {
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        AccountInfo account = AccountInfo.fromLoginResponse(RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst());
        String school = server.addSchool(account.getUid(), "North School");
        DataCenter.getInstance().setAccount(account);
        // no PublishService here: the queue's bind is recorded, not answered, so tasks stay queued
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), "com.soldelix.bizparent.mgr.publish.PublishService"));
        // The account's entities load after setAccount, so the test waits until the type "5" query
        // returns a result before reading the class.
        EntityDao entities = DataCenter.getAccountStorage().getEntityStore();
        await(() -> entities.getEntitiesByType("5") != null);
        String classId = entities.getEntitiesByType("4").get(0).getUid();
        String tpl = server.addAlbumTemplate("Graduation");
        // The orders end one day ahead (86,400,000 ms), so they are still open to making.
        long end = System.currentTimeMillis() + 86400000L;
        // Ann is tied to the store's first type "2" entity, while Bob's id "bob" is not in the
        // store; the list sorts by name, so Ann comes first.
        server.addAlbumOrder(school, classId, entities.getEntitiesByType("2").get(0).getUid(), "Ann", tpl, end);
        server.addAlbumOrder(school, classId, "bob", "Bob", tpl, end);
        // the template downloaded earlier: its zip in the cache by md5, unpacked
        AlbumItem pack = AlbumPackManager.getInstance().getAlbumsByIds(Collections.singleton(tpl)).get(0);
        Files.write(pack.getZipFile().toPath(), server.file("album-" + tpl + ".zip"));
        pack.unZip();
        await(pack::isSucceed);

        Activity progress = Robolectric.buildActivity(AlbumProgressActivity.class,
                AlbumProgressActivity.createIntent(RuntimeEnvironment.getApplication(), 4)).setup().get();
        RecyclerView orders = progress.findViewById(R.id.recycler_view);
        await(() -> orders.getChildCount() == 1);
        // Only one progress row is expected, since both orders share the class and the template.
        orders.getChildAt(0).findViewById(R.id.click_make).performClick();
        Intent choose = shadowOf(progress).getNextStartedActivity();
        assertEquals(classId, choose.getStringExtra("classId"));
        // The target class is resolved from the started Intent by name, so the test builds
        // whatever screen the make button routes to.
        Activity activity = Robolectric.buildActivity(Class.forName(choose.getComponent().getClassName())
                .asSubclass(Activity.class), choose).setup().get();
        List<Fragment> tabs = ReflectionHelpers.getField(activity, "mFragments");
        // The choose screen fills its private fragment list later, so the test waits for both tabs
        // before using them.
        await(() -> tabs.size() == 2);
        assertEquals("Graduation", ((Toolbar) activity.findViewById(R.id.tool_bar)).getSubtitle().toString());

        // by student: one cover per child's order, sorted by name, the name rendered in
        RecyclerView students = tabs.get(0).getView().findViewById(R.id.recycler_view);
        // Waits until Bob's progress text is filled, not just until the two rows are laid out.
        await(() -> students.getChildCount() == 2 && text(students.getChildAt(1), R.id.progress).length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
        assertEquals("Ann", text(students.getChildAt(0), R.id.name));
        assertEquals("Bob", text(students.getChildAt(1), R.id.name));
        assertEquals("Graduation", text(students.getChildAt(0), R.id.album_name));
        assertEquals("1 pages", text(students.getChildAt(0), R.id.page_count));
        // a child's album (/album/singleDetail): its pages in a pager with the progress
        students.getChildAt(0).performClick();
        // The single-detail start is recorded on the application's shadow, while the list-detail
        // start below is recorded on the activity's.
        Intent single = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(SingleDetailActivity.class, single).setup().get();
        // The pager's pages are held by its first child, cast here to RecyclerView; the adapter
        // count is the page count.
        RecyclerView pager = (RecyclerView) ((ViewGroup) detail.findViewById(R.id.view_pager)).getChildAt(0);
        await(() -> pager.getAdapter().getItemCount() == 1);
        assertEquals("Ann", ((Toolbar) detail.findViewById(R.id.tool_bar)).getTitle().toString());
        assertEquals("1/1", text(detail.getWindow().getDecorView(), R.id.tv_current_progress));
        // its commit queues the child's edited page and closes
        detail.findViewById(R.id.tv_right).performClick();
        await(detail::isFinishing);
        // Because the service never binds, the queued page stays unfinished, so exactly one task
        // is counted.
        assertEquals(1, DataCenter.getAccountStorage().getPublishStore().getUnfinished().size());

        // by theme: the cover theme of both children; located from the dialog
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.locate_theme).getVisibility());
        RecyclerView themes = tabs.get(1).getView().findViewById(R.id.recycler_view);
        await(() -> themes.getChildCount() == 1);
        assertEquals("Cover", text(themes.getChildAt(0), R.id.theme));
        activity.findViewById(R.id.locate_theme).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // Picking a theme row must dismiss the dialog.
        assertFalse(dialog.isShowing());
        // a theme across the children (/album/listDetail): its pages by order, committed
        RecyclerView children = themes.getChildAt(0).findViewById(R.id.recycler_view);
        await(() -> children.getChildCount() > 0);
        children.getChildAt(0).performClick();
        Activity list = Robolectric.buildActivity(ListDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView pages = list.findViewById(R.id.recycler_view);
        await(() -> pages.getAdapter().getItemCount() > 0);
        assertEquals("Cover", ((Toolbar) list.findViewById(R.id.tool_bar)).getTitle().toString());
        // a title and a page row for each child; the commit queues the page not yet queued
        assertEquals(4, pages.getAdapter().getItemCount());
        list.findViewById(R.id.tv_right).performClick();
        await(list::isFinishing);
        // Ann's page was already queued from her detail, so only Bob's is added: 1 + 1 = 2
        // unfinished tasks.
        assertEquals(2, DataCenter.getAccountStorage().getPublishStore().getUnfinished().size());

        View bar = activity.findViewById(R.id.ll_progress);
        // the counts refreshed: both pages publishing, none left for "upload all"
        await(() -> bar.getVisibility() == View.VISIBLE);
        // Neither task ever runs because the service does not bind, so the bar reads 0 finished of
        // 2.
        assertEquals("Publishing 0/2", text(bar, R.id.publish_progress));
        activity.findViewById(R.id.tv_right).performClick();
        await(() -> "No edited pages to upload".equals(ShadowToast.getTextOfLatestToast()));
        // The bar itself opens the upload list screen, whose class is matched by its full name.
        bar.performClick();
        assertEquals("com.soldelix.bizparent.ui.upload.UploadListActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
