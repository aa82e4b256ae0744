/*
 * Drives the publish queue end to end against the real PublishDao and GroupRelationDao under a
 * signed-in test account. setUp initialises app properties and DataCenter, sets an account, and
 * takes the publish store and relation DAO from it. The single test then queues a task through
 * PublishBridgeManager, adds a second task straight into the DAO in a failed state, and works both
 * through UploadListPresenter. The presenter and the bridge report back on the main looper, so
 * each step waits with await, which pumps that looper until its condition holds.
 */
package com.soldelix.bizparent.ui.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.soldelix.bizgroup.storage.GroupRelationDao;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.bizparent.ui.upload.x.UploadItem;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;

/** The publish queue in t_publish: queuing through the bridge, then retry and delete from the list. */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {
    /**
     * Static, so the AppDataHub component is registered with the process-wide DataCenter only
     * once, even when setUp runs again for another test instance in the same run.
     */
    private static boolean registered;
    private Application app;
    private PublishDao publishDao;
    private GroupRelationDao relations;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
        // The account is set before the account storage is read on the next lines, so the publish
        // store is taken after uid q1 is in place.
        AccountInfo account = new AccountInfo();
        account.setUid("q1");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        publishDao = DataCenter.getAccountStorage().getPublishStore();
        relations = AppDataHub.getInstance().getRelationDao();
        // No PublishService is built into this test: its bind is recorded, not answered.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, "com.soldelix.bizparent.mgr.publish.PublishService"));
    }

    /**
     * Polls at most 300 times, idling the main looper and then sleeping 10 ms each time, so it
     * gives up after roughly 3 s plus idle time; the final assertTrue fails the test if the
     * condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Inserts a relation row and reads its id back by the same md5, group and face index, because
     * the id is not taken from insert itself.
     */
    private long photo(String md5, int groupId) throws Exception {
        GroupRelationInfo info = new GroupRelationInfo();
        info.setMd5(md5);
        info.setGroupId(groupId);
        relations.insert(info);
        return relations.findIdByMd5AndGroup(md5, groupId, info.getFaceIndex());
    }

    /**
     * Builds a type 1 task from publish source 0 with one resource, one group and one child id;
     * for example, photoTask("m1", 5) gives the path /sdcard/m1.jpg and the group list [5]. The
     * lists are wrapped in ArrayList so the code under test can change them.
     */
    private PublishInfo photoTask(String md5, int groupId) {
        PublishResource resource = new PublishResource();
        resource.setMd5(md5);
        resource.setPath("/sdcard/" + md5 + ".jpg");
        resource.setGroupId(new ArrayList<>(Collections.singletonList(groupId)));
        PublishInfo info = new PublishInfo();
        info.setType(1);
        info.setPublishFrom(0);
        info.setResourceList(new ArrayList<>(Collections.singletonList(resource)));
        info.setChildIds(new ArrayList<>(Collections.singletonList("album1")));
        return info;
    }

    @Test
    public void queuedTaskMarksItsPhotoBindsTheServiceAndIsRetriedOrDeletedFromTheList() throws Exception {
        // The relation uses the same md5 and group as the queued task below, so its publish type
        // can show that the task marked it.
        long relationId = photo("m1", 5);
        PublishBridgeManager bridge = PublishBridgeManager.getInstance();
        // The bridge is started before any task is handed to it.
        bridge.start();
        PublishInfo queued = photoTask("m1", 5);
        bridge.insertTask(queued);

        // insertTask stores the task and leaves its id on the passed object, which is what lets
        // the row be found here with state 0 and no retries yet.
        PublishInfo stored = publishDao.findById(queued.getId());
        assertEquals(0, stored.getState());
        assertEquals(0, stored.getRetryCount());
        assertEquals("m1", stored.getResourceList().get(0).getMd5());
        // Queuing moves the matching relation's publish type to 2; the delete step later expects
        // it back at 0.
        assertEquals(2, relations.findById(relationId).getPublishType());
        // The bind only ever appears as a recorded connection, because setUp declared the service
        // unbindable.
        await(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());

        // A second task for m3 in group 6 has no relation row and bypasses the bridge, so only its
        // DAO state changes: updateStateAndError moves it to state 3 with error 1.
        PublishInfo failed = photoTask("m3", 6);
        publishDao.insert(failed);
        publishDao.updateStateAndError(failed, 3, 1);
        // Uses the ListView test double from UploadListPresenterTest; loadItems(1) fills
        // view.shown, which must hold exactly the queued task and the failed one.
        UploadListPresenterTest.ListView view = new UploadListPresenterTest.ListView();
        UploadListPresenter presenter = new UploadListPresenter(view);
        presenter.loadItems(1);
        await(() -> view.shown != null);
        assertEquals(2, view.shown.size());

        // Retrying puts the failed task back to state 0 and raises its retry count from 0 to 1.
        presenter.retryItems(Collections.singletonList(failed.getId()));
        await(() -> publishDao.findById(failed.getId()).getState() == 0);
        assertEquals(1, publishDao.findById(failed.getId()).getRetryCount());

        // The order of the two shown items is not fixed, so the queued one is picked by its task
        // id.
        UploadItem queuedItem = view.shown.get(0).getTaskId() == queued.getId() ? view.shown.get(0) : view.shown.get(1);
        // Deleting the queued item removes its row and returns its relation to publish type 0,
        // while the failed task's row stays.
        presenter.deleteItems(Collections.singletonList(queuedItem));
        await(() -> publishDao.findById(queued.getId()) == null);
        assertEquals(0, relations.findById(relationId).getPublishType());
        assertFalse(publishDao.findById(failed.getId()) == null);
    }
}
