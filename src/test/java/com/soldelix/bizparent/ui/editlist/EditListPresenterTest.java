/*
 * Exercises EditListPresenter against the real DataCenter and AppDataHub stores under Robolectric,
 * with a recording View in place of the screen. Each test calls signIn first and seeds rows
 * straight into the photo, relation and group stores. It then drives the presenter and polls with
 * await, which sleeps and drains the main looper so work posted to the main thread gets to run.
 * The first test calls initGroup, reloadPhotos and deleteSelectedPhotos in that order. The second
 * checks how initGroup(-4) turns the stored timestamp into the time filter.
 */
package com.soldelix.bizparent.ui.editlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.model.EditListDateItem;
import com.soldelix.bizparent.model.QuickPublishAvatarItem;
import com.soldelix.bizparent.model.SmartPublishItem;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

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
import app.cloud.storage.GroupInfo;
import host.DeviceMediaStore;

@RunWith(RobolectricTestRunner.class)
public class EditListPresenterTest {
    /** DataCenter outlives a test: the component is registered once for the class. */
    private static boolean registered;

    /** Records what the presenter shows. */
    static class View implements EditListView {
        /**
         * Holds the last list passed to showDateItems. It stays null until the presenter first
         * shows items, which is what the first test polls for.
         */
        List items;
        /**
         * Records every value passed to showSelectedCount, in order. The deletion test polls for
         * the first entry and compares it with the delete-success string resource id.
         */
        final List<Integer> counts = new ArrayList<>();
        public void showDateItems(List items, long offset) { this.items = items; }
        public void showEmptyState() { }
        public void showPublishResult(int failCount, String message, int successCount, String extra) { }
        public void showSelectedCount(int totalCount) { counts.add(totalCount); }
        public void hideLoading() { }
        public void showMessage(String message) { }
        public void showAvatarItems(List<QuickPublishAvatarItem> items, boolean smart) { }
        public void showSmartItems(List<SmartPublishItem> items, boolean hasSelectedIcon) { }
        public void onPhotoUpdated(PhotoInfo info) { }
    }

    /**
     * Creates an empty .jpg named after md5 in the cache dir and stores a PhotoInfo for it, timed
     * 3 days after the epoch (86,400,000 ms × 3 = 259,200,000 ms). It also stores a relation
     * linking md5 to groupId, and returns the file so a test can check that it was removed from
     * disk.
     */
    private File seed(String md5, int groupId) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), md5 + ".jpg");
        file.createNewFile();
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setPath(file.getPath());
        photo.setTime(86_400_000L * 3);
        AppDataHub.getInstance().getPhotoStore().insertOrUpdate(photo);
        GroupRelationInfo relation = new GroupRelationInfo();
        relation.setMd5(md5);
        relation.setGroupId(groupId);
        AppDataHub.getInstance().getRelationDao().insert(relation);
        return file;
    }

    /**
     * Polls done up to 500 times, sleeping 10 ms and draining the main looper each round, so it
     * gives up after about 5 s plus the work run. It returns quietly on timeout and leaves the
     * failure to the caller's next assertion.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app started with "editlist" signed in, beside the phone's media store. */
    private static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            registered = true;
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        }
        AccountInfo account = new AccountInfo();
        account.setUid("editlist");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        // the phone's media store, which doesn't list the app's cache files
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
    }

    @Test
    public void listsTheGroupsPhotosAndDeletesTheSelectedOne() throws Exception {
        signIn();
        // Group 7 must exist in the group store so the test can later see the deletion remove it.
        GroupInfo group = new GroupInfo();
        group.setGroupId(7);
        group.setName("Ann");
        AppDataHub.getInstance().getGroupDao().insert(group);
        // a1 belongs to group 7 and b1 to group 8. b1 is there only to show that the list is
        // filtered by group.
        File mine = seed("a1", 7);
        seed("b1", 8);

        View view = new View();
        EditListPresenter presenter = new EditListPresenter(view);
        presenter.initGroup(7);
        // reloadPhotos is called only once initGroup has moved the stage to 1, so the reload works
        // on the initialised group.
        await(() -> presenter.getStage().getValue() == 1);
        presenter.reloadPhotos(false);
        // showDateItems is the only writer of view.items, so a non-null list means the reload has
        // reported.
        await(() -> view.items != null);
        // One date row, then only the photo related to group 7.
        assertEquals(2, view.items.size());
        assertTrue(view.items.get(0) instanceof EditListDateItem);
        PhotoFeatureItem item = (PhotoFeatureItem) view.items.get(1);
        assertEquals("a1", item.getPhotoInfo().getMd5());

        // Selection mode is switched on before the item is added to the presenter's own selected
        // list. deleteSelectedPhotos then reads that list and empties it, as the last assertion
        // checks.
        presenter.setSelectionActive(true);
        presenter.getSelectedItems().add(item);
        presenter.deleteSelectedPhotos();
        await(() -> !view.counts.isEmpty());
        // The first recorded value must be the delete-success string id, reported once the
        // deletion has finished.
        assertEquals(R.string.edit_delete_photo_success, (int) view.counts.get(0));
        // The deletion reaches both the file on disk and the photo store's row for a1.
        assertFalse(mine.exists());
        assertNull(AppDataHub.getInstance().getPhotoStore().findByMd5("a1"));
        // The group lost its last photo, so it is removed too.
        assertNull(AppDataHub.getInstance().getGroupDao().findByGroupId(7));
        assertTrue(presenter.getSelectedItems().isEmpty());
    }

    @Test
    public void newPhotosListStartsAtTheStoredTime() throws Exception {
        signIn();
        // Stores a timestamp of 2 days after the epoch (172,800,000 ms) in the signed-in account's
        // settings. It is set before initGroup so the presenter can read it when it builds the
        // filter.
        DataCenter.getInstance().getAccountStorage().getSettings().setTimestamp(86_400_000L * 2);

        // Group -4, the list of photos since the stored time, as the edit list opens by default.
        EditListPresenter presenter = new EditListPresenter(new View());
        presenter.initGroup(-4);
        // Waits for any stage other than the initial 0, then requires exactly 3. A different
        // nonzero stage fails here instead of timing out.
        await(() -> presenter.getStage().getValue() != 0);
        assertEquals(3, (int) presenter.getStage().getValue());
        // The filter must be of type 6 and start at the stored 172,800,000 ms.
        assertEquals(6, presenter.getTimeFilter().getValue().getType());
        assertEquals(86_400_000L * 2, presenter.getTimeFilter().getValue().getStartTime());
    }
}
