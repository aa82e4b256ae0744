/*
 * Robolectric tests of the upload list presenter against the signed-in account's publish store,
 * with a recording view standing in for the screen. setUp clears the active network, signs in,
 * activates the data hub and keeps the publish store. task inserts a record with a given state,
 * error and create time, each aimed at child id c1. The first test checks which tasks tabs 1 and 2
 * list and in what order. The second keeps two presenters loaded and checks that a state change in
 * the store moves a task from one list to the other.
 */
package com.soldelix.bizparent.ui.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.soldelix.bizparent.ui.upload.x.UploadItem;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;

@RunWith(RobolectricTestRunner.class)
public class UploadListPresenterTest {
    /**
     * The account's publish store, set in setUp, into which task inserts records.
     */
    private PublishDao dao;

    /** Records what the presenter shows, in call order. */
    static class ListView implements UploadListView {
        /**
         * Null until showItems is called. Its turning non-null is how each test sees that
         * loadItems has finished.
         */
        List<UploadItem> shown;
        final List<Long> removed = new ArrayList<>();
        final List<Long> added = new ArrayList<>();
        public void removeItem(long taskId) { removed.add(taskId); }
        public void addItem(UploadItem item) { added.add(item.getTaskId()); }
        public void updateItem(UploadItem item) { }
        public void showItems(List<UploadItem> items) { shown = items; }
    }

    /**
     * Idles the main looper before each 10 ms sleep. It gives up after 300 rounds, about 3
     * seconds, and the final assertTrue then fails the test.
     */
    private static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.get());
    }

    /**
     * The create time decides the order. Tab 1 lists the tasks created at 1000 and 2000 in that
     * order, while tab 2 lists 4000 before 3000.
     */
    private PublishInfo task(int state, int error, long created) {
        PublishInfo info = new PublishInfo();
        info.setState(state);
        info.setErrorType(error);
        info.setCreateDate(created);
        info.setType(1);
        info.setResourceList(new ArrayList<>());
        // Each task targets child id c1, which the first test saves as the album "Trip", giving
        // the row name "Sent to Trip".
        info.setChildIds(new ArrayList<>(Collections.singletonList("c1")));
        dao.insert(info);
        return info;
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        // Leaves the shadow ConnectivityManager with no active network for the whole test.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AccountInfo account = new AccountInfo();
        account.setUid("u7");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        // the account's cloud album store, which names the rows
        AppDataHub.getInstance().activate();
        dao = DataCenter.getAccountStorage().getPublishStore();
    }

    @Test
    public void pendingTabListsQueuedAndFailedOldestFirstAndDoneTabNewestFirst() throws Exception {
        CloudContact album = new CloudContact();
        album.setId("c1");
        album.setName("Trip");
        AppDataHub.getInstance().getPhotoDao().save(album);
        // Of the four tasks, states 0 and 3 belong to tab 1 and the two state 2 tasks to tab 2, so
        // each list must hold exactly 2 items.
        PublishInfo waiting = task(0, 0, 1000);
        PublishInfo failed = task(3, 1, 2000);
        PublishInfo doneOld = task(2, 0, 3000);
        PublishInfo doneNew = task(2, 0, 4000);

        ListView pendingView = new ListView();
        new UploadListPresenter(pendingView).loadItems(1);
        await(() -> pendingView.shown != null);
        assertEquals(2, pendingView.shown.size());
        assertEquals(waiting.getId(), pendingView.shown.get(0).getTaskId());
        assertEquals(0, pendingView.shown.get(0).getStatus());
        assertEquals(failed.getId(), pendingView.shown.get(1).getTaskId());
        assertEquals(3, pendingView.shown.get(1).getStatus());
        // The failed task's error 1 comes through as its fail code, and its state 3 as its status.
        assertEquals(1, pendingView.shown.get(1).getFailCode());
        // named after the task's cloud album
        assertEquals("Sent to Trip", pendingView.shown.get(0).getName());

        ListView doneView = new ListView();
        new UploadListPresenter(doneView).loadItems(2);
        await(() -> doneView.shown != null);
        assertEquals(2, doneView.shown.size());
        assertEquals(doneNew.getId(), doneView.shown.get(0).getTaskId());
        assertEquals(doneOld.getId(), doneView.shown.get(1).getTaskId());
    }

    @Test
    public void finishedTaskLeavesPendingListAndJoinsDoneList() throws Exception {
        PublishInfo running = task(1, 0, 1000);
        ListView pendingView = new ListView();
        UploadListPresenter pending = new UploadListPresenter(pendingView);
        // Both presenters get onCreate before loadItems. The test relies on them seeing the store
        // change that is made after both lists have loaded.
        pending.onCreate();
        pending.loadItems(1);
        ListView doneView = new ListView();
        UploadListPresenter done = new UploadListPresenter(doneView);
        done.onCreate();
        done.loadItems(2);
        await(() -> pendingView.shown != null && doneView.shown != null);

        // Moving the task from state 1 to state 2 must lead to one removal from the pending view
        // and one addition to the done view. The empty added and removed lists checked below rule
        // out any other call.
        dao.updateState(running, 2);
        await(() -> !pendingView.removed.isEmpty() && !doneView.added.isEmpty());
        assertEquals(running.getId(), (long) pendingView.removed.get(0));
        assertEquals(running.getId(), (long) doneView.added.get(0));
        assertTrue(pendingView.added.isEmpty());
        assertTrue(doneView.removed.isEmpty());
    }
}
