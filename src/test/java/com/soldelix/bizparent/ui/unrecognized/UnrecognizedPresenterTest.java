/*
 * A Robolectric test of the presenter that moves photos between groups and removes them. It signs
 * in, stores groups 5 and 9 and two photos related to group 5, then loads group 5 through a
 * recording view. It moves u1 to group 9, removes u2, and checks the relation store after each
 * step. The test counts onOperationError calls to know when each operation has ended, so it
 * expects the presenter to report through that method after a move and after a removal.
 */
package com.soldelix.bizparent.ui.unrecognized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;

import com.sensetime.faceapi.model.FaceInfo;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.model.BatchNameItem;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupInfo;
import app.cloud.storage.GroupRelationDao;

@RunWith(RobolectricTestRunner.class)
public class UnrecognizedPresenterTest {

    /** Records what the presenter shows. */
    static class View implements UnrecognizedView {
        /**
         * Null until showPhotos is called. Its turning non-null is how the test sees that
         * loadPhotos has finished.
         */
        List<PhotoFeatureItem> photos;
        /**
         * Gets one entry per onOperationError call. Each operation is awaited by this count rising
         * by one.
         */
        final List<String> messages = new ArrayList<>();
        public void showPhotos(List<PhotoFeatureItem> items) { photos = items; }
        public void showBatchNames(List<BatchNameItem> items) { }
        public void closeView() { }
        public void onOperationError(String message) { messages.add(message); }
    }

    /**
     * Stores a photo at /sdcard/DCIM/<md5>.jpg and a relation giving groupId as both its group id
     * and its st group id. The relation has a 10 by 10 face rect at the origin.
     */
    private void seed(String md5, int groupId) {
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setPath("/sdcard/DCIM/" + md5 + ".jpg");
        AppDataHub.getInstance().getPhotoStore().insertOrUpdate(photo);
        GroupRelationInfo relation = new GroupRelationInfo();
        relation.setMd5(md5);
        relation.setGroupId(groupId);
        relation.setStGroupId(groupId);
        FaceInfo face = new FaceInfo();
        face.faceRect = new Rect(0, 0, 10, 10);
        relation.setFaceInfo(face);
        AppDataHub.getInstance().getRelationDao().insert(relation);
    }

    private void group(int id, String name) {
        GroupInfo group = new GroupInfo();
        group.setGroupId(id);
        group.setName(name);
        AppDataHub.getInstance().getGroupDao().insert(group);
    }

    /**
     * Unlike the other test classes, this await sleeps before idling and never asserts. After 500
     * rounds of about 10 ms it simply returns, and the assertions that follow catch a timeout.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void movesOnePhotoToAnotherPersonAndRemovesTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        // Registered without a guard, so the data hub is registered once for this class's single
        // test.
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        AccountInfo account = new AccountInfo();
        account.setUid("unrecognized");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        group(5, "Ann");
        group(9, "Bob");
        seed("u1", 5);
        seed("u2", 5);

        View view = new View();
        UnrecognizedPresenter presenter = new UnrecognizedPresenter(view);
        presenter.loadPhotos(5);
        await(() -> view.photos != null);
        assertEquals(2, view.photos.size());
        // Finds u1 by its md5 because the load order is not assumed. u2 is whichever of the two
        // items is not u1.
        PhotoFeatureItem u1 = view.photos.get(0).getPhotoInfo().getMd5().equals("u1") ? view.photos.get(0) : view.photos.get(1);
        PhotoFeatureItem u2 = u1 == view.photos.get(0) ? view.photos.get(1) : view.photos.get(0);

        GroupRelationDao relations = AppDataHub.getInstance().getRelationDao();
        presenter.movePhotosToGroup(9, Collections.singletonList(u1), false);
        await(() -> view.messages.size() == 1);
        // After the move, u1 must be related to group 9 and no longer to group 5. Both lookups
        // pass 0 as their third argument.
        assertNotNull(relations.findByMd5AndGroup("u1", 9, 0));
        assertNull(relations.findByMd5AndGroup("u1", 5, 0));
        // Ann still has a photo, so her group stays.
        assertNotNull(AppDataHub.getInstance().getGroupDao().findByGroupId(5));

        presenter.removePhotosFromGroup(Collections.singletonList(u2));
        await(() -> view.messages.size() == 2);
        // u2 was the last photo in group 5, so removing it must leave the group with no relations.
        assertTrue(relations.listByGroup(5).isEmpty());
    }
}
