/*
 * Tests the list-detail and single-detail presenters against one album database seeded in setUp.
 * The seed is page p1 of theme "cover" in order o1 (child Ann, user u1, state 1) and order o2
 * (child Bob, user u2, state 0). u1 holds an edited type-0 element with md5 m1 and an unedited
 * type-100 element, and u2 holds one unedited type-0 element. Each presenter reports to a stub
 * view that only stores what it is handed, and the tests poll those fields with await. Commits are
 * checked through the account's pending publish records and through page states, which both tests
 * expect to reach 0.
 */
package com.soldelix.bizalbum.ui.listdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.soldelix.bizalbum.model.ListDetailTitleItem;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.bizalbum.ui.singledetail.SingleDetailPresenter;
import com.soldelix.bizalbum.ui.singledetail.SingleDetailView;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.littlememory.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.album.database.AlbumDatabaseManager;
import app.album.database.AlbumOrderInfo;
import app.album.database.AlbumRelationInfo;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.download.ThemeSelectDialog;
import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.checkalbum.UserListCallback;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.PublishRecordListener;
import app.service.ServiceManager;

/** A theme's pages across children (list detail) and one child's pages (single detail): progress and commit. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTest {
    /**
     * Static, so it outlives a single test instance: the AppDataHub component is registered only
     * on the first setUp that sees it false.
     */
    private static boolean registered;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
        // A local account with uid t1 is set directly, so no login request is made in these tests.
        AccountInfo account = new AccountInfo();
        account.setUid("t1");
        account.setToken("tok");
        account.setNickname("Mum");
        DataCenter.getInstance().setAccount(account);
        ServiceManager.getInstance().register(UserListCallback.class, PublishRecordListener.class);
        // Robolectric is told that binding to PublishService fails, so the bridge started next
        // cannot bind the real service.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, "com.soldelix.bizparent.mgr.publish.PublishService"));
        PublishBridgeManager.getInstance().start();
        // The database is opened for key c1 before any row is written; page and element below use
        // the DAOs it exposes.
        AlbumDatabaseManager.instance.init("c1", false);
        page("o1", "u1", "Ann", 1);
        page("o2", "u2", "Bob", 0);
        element("o1", "u1", "e1", 0, 1, "m1");
        element("o1", "u1", "e2", 100, 0, null);
        element("o2", "u2", "e1", 0, 0, null);
    }

    /**
     * Writes the order row that maps the order to the child's name, then a cover page of album a1,
     * sheet s1, page p1 under that order and user, with the given state.
     */
    private static void page(String orderId, String userId, String child, int state) {
        AlbumDatabaseManager.albumOrderDao.insertOrUpdate(new AlbumOrderInfo(orderId, child, 2));
        PageInfo page = new PageInfo("a1", "s1", "p1", 0, 0, "Cover", "cover", 1, 0);
        page.setOrderId(orderId);
        page.setUserId(userId);
        page.setState(state);
        AlbumDatabaseManager.pageRelationDao.insert(page);
    }

    /**
     * The element id is also passed as the second key, and type 0 or 100 selects the photo or text
     * counter checked in the second test.
     */
    private static void element(String orderId, String userId, String id, int type, int edited, String md5) {
        ElementRelationInfo info = new ElementRelationInfo("a1", "s1", "p1", id, id, 0, type);
        info.setOrderId(orderId);
        info.setUserId(userId);
        info.setEdited(edited);
        info.setMd5(md5);
        AlbumDatabaseManager.elementRelationDao.insert(info);
    }

    /**
     * Drains the main looper and sleeps 10 ms per round for at most 300 rounds (about 3 s), then
     * asserts, so a condition that never comes true fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Publish records still waiting in the account's store; each commit is expected to add one
     * here.
     */
    private List<PublishInfo> queued() {
        return DataCenter.getAccountStorage().getPublishStore().getPending();
    }

    @Test
    public void listDetailGroupsATheme_byChild_showsProgress_andCommitsEditedPages() throws Exception {
        ListView view = new ListView();
        ListDetailPresenter presenter = new ListDetailPresenter(view);
        presenter.setSheetId("cover");
        presenter.setPublishKey("class1");
        presenter.loadGroupedByOrder();
        await(() -> view.items != null);
        // The two orders give four rows: title rows at 0 and 2, in the order Ann then Bob, each
        // followed by one more row.
        assertEquals(4, view.items.size());
        assertEquals("Ann", ((ListDetailTitleItem) view.items.get(0)).getName());
        assertEquals("Bob", ((ListDetailTitleItem) view.items.get(2)).getName());

        presenter.updateProgress("cover");
        await(() -> view.progress >= 0);
        // One third, matching the one edited element among the three seeded for the theme.
        assertEquals(1f / 3, view.progress, 0.001f);

        presenter.commitListItems(view.items);
        await(() -> view.themes != null);
        assertEquals(1, view.themes.size());
        PublishInfo task = queued().get(0);
        assertEquals(8, task.getType());
        assertEquals("class1", task.getClassId());
        // Only u1 appears; Bob's page had state 0 and no edited element.
        assertEquals("[u1]", task.getChildIds().toString());
        // The first resource carries the md5 of u1's edited element e1.
        assertEquals("m1", task.getResourceList().get(0).getMd5());
        assertTrue(task.getRemark().contains("50.0"));
        // Ann's page was seeded with state 1; after the commit each cover page reads 0.
        for (PageInfo page : AlbumDatabaseManager.pageRelationDao.findByTheme("cover")) {
            assertEquals(0, page.getState());
        }
    }

    @Test
    public void singleDetailLoadsAChildsPages_themeDialogCountsThem_andCommitsThem() throws Exception {
        // Album a1's sheet s1 named "Cover", written only for this test.
        AlbumDatabaseManager.albumRelationDao.insert(new AlbumRelationInfo("a1", "s1", "Cover", 0, 0));
        SingleView view = new SingleView();
        SingleDetailPresenter presenter = new SingleDetailPresenter(view);
        presenter.setUserId("a1");
        presenter.setChildId("u1");
        presenter.setSheetId("o1");
        presenter.setAlbumId("class1");
        presenter.loadItems();
        await(() -> view.items != null);
        assertEquals(1, view.items.size());
        // The sheet name is the child's name from the order row of o1, not the sheet's title.
        assertEquals("Ann", presenter.getSheetName());
        assertEquals(2, view.items.get(0).getElementRelationInfos().size());

        // The dialog needs a real Activity context, and it reads its rows from ItemRepository, so
        // they are set before it is built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemRepository.setItems(view.items);
        ThemeSelectDialog dialog = new ThemeSelectDialog(activity, 1);
        dialog.show();
        await(() -> dialog.findViewById(R.id.tv_photo) != null);
        // Photos 1/1 and Texts 0/1 follow from u1's elements: its type-0 element is edited and its
        // type-100 one is not.
        assertEquals("Photos 1/1", ((TextView) dialog.findViewById(R.id.tv_photo)).getText().toString());
        assertEquals("Texts 0/1", ((TextView) dialog.findViewById(R.id.tv_text)).getText().toString());

        presenter.commitItems(view.items);
        await(() -> view.committed != null);
        assertEquals(1, view.committed.size());
        // The record's class id is the value passed to setAlbumId above.
        assertEquals("class1", queued().get(0).getClassId());
        // o1's page, seeded at state 1, reads 0 after the commit.
        assertEquals(0, AlbumDatabaseManager.pageRelationDao.findByKeys("o1", "u1", "a1", "s1").get(0).getState());
    }

    static class ListView implements ListDetailView {
        List<Object> items;
        /**
         * Starts at -1 so await can tell whether setProgress has been called, since any reported
         * progress is at least 0.
         */
        float progress = -1;
        ArrayList<PublishInfo> themes;

        @Override public void showDetail(PageInfo pageInfo) { }
        @Override public void showInfo(ElementRelationInfo relationInfo) { }
        @Override public void showItems(List<Object> items) { this.items = items; }
        @Override public void setProgress(float progress) { this.progress = progress; }
        @Override public void showThemes(ArrayList<PublishInfo> themes) { this.themes = themes; }
        @Override public void showLoading() { }
        @Override public void showEmpty() { }
    }

    static class SingleView implements SingleDetailView {
        List<SingleDetailItem> items;
        ArrayList<PublishInfo> committed;

        @Override public void showCommitError() { }
        @Override public void showCommitResult(ArrayList<PublishInfo> list) { committed = list; }
        @Override public void showElement(ElementRelationInfo info) { }
        @Override public void showItems(List<SingleDetailItem> list) { items = list; }
        @Override public void showLoadError() { }
        @Override public void showPage(PageInfo pageInfo) { }
    }
}
