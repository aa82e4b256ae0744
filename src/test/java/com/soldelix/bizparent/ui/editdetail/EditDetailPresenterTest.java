/*
 * Drives the edit-detail presenter through a recording view against the data hub. One test moves a
 * photo's relation between groups, removes it, and blocks the target group. The other deletes a
 * local photo file, first without and then with the storage permission. setUp signs in, seeds
 * groups 6 and 7, and builds a fresh presenter per test. Presenter calls finish asynchronously, so
 * the tests poll the view's fields with await before checking them and the stored records.
 */
package com.soldelix.bizparent.ui.editdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.soldelix.bizgroup.model.FaceRelationItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.appcommon.ui.clear.QuickClearActivityTest;
import com.soldelix.bizgroup.widget.FacePhotoItem;
import com.soldelix.bizparent.model.EditDetailClassItem;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupInfo;
import app.cloud.storage.GroupRelationDao;

@RunWith(RobolectricTestRunner.class)
public class EditDetailPresenterTest {

    /** Records what the presenter shows. */
    static class View implements EditDetailView {
        /**
         * known keeps the first list given to showClassifiedFaces, and others keeps the list given
         * to showGroupPhotos. The Boolean fields stay null until their callback runs, which is the
         * change await waits on.
         */
        List<FaceRelationItem> known;
        List<FaceRelationItem> others;
        Boolean saved;
        Boolean removed;
        Boolean blocked;
        Boolean deleted;
        public void onDeleteFinished(boolean z, int i) { deleted = z; }
        public void onGroupBlocked(boolean z) { blocked = z; }
        public void onPhotoUpdated(PhotoInfo photoInfo) { }
        public void onRecordSaved(boolean z) { saved = z; }
        public void onRemovedFromGroup(boolean z) { removed = z; }
        public void showClassifiedFaces(List<FaceRelationItem> k, List<FaceRelationItem> u, List<EditDetailClassItem> c) { known = k; }
        public void showGroupPhotos(List<FaceRelationItem> list) { others = list; }
        public void showPhotoFeatures(List<FacePhotoItem> list) { }
    }

    private static boolean registered;
    private final View view = new View();
    private EditDetailPresenter presenter;
    private GroupRelationDao relations;

    /**
     * Up to 500 rounds of 10 ms, idling the main looper each time so posted callbacks run; on
     * timeout it returns quietly and the following assertion fails.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void group(int id, String name) {
        GroupInfo group = new GroupInfo();
        group.setGroupId(id);
        group.setName(name);
        AppDataHub.getInstance().getGroupDao().insert(group);
    }

    /**
     * Stores the photo and relates it to groupId, giving a group a member to move or delete.
     */
    private PhotoInfo photo(String md5, int groupId, String path) {
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setPath(path);
        AppDataHub.getInstance().getPhotoStore().insertOrUpdate(photo);
        GroupRelationInfo relation = new GroupRelationInfo();
        relation.setMd5(md5);
        relation.setGroupId(groupId);
        relations.insert(relation);
        return photo;
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
        AccountInfo account = new AccountInfo();
        account.setUid("editdetail");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        relations = AppDataHub.getInstance().getRelationDao();
        // Groups 6 and 7 are named Cal and Dan, so the view's lists can be checked by name.
        group(6, "Cal");
        group(7, "Dan");
        presenter = new EditDetailPresenter(view);
    }

    @Test
    public void aPhotosFaceMovesToAnotherGroupIsRemovedAndThatGroupBlocked() throws Exception {
        PhotoInfo photo = photo("d1", 6, "/sdcard/DCIM/d1.jpg");
        presenter.loadGroups();
        // Waits until the presenter knows the name of group 7, so the classification below can
        // name both groups.
        await(() -> !presenter.getGroupName(7).isEmpty());
        presenter.setFaceItems(Collections.emptyList());
        // With no face items set, classifying d1 lists its group 6, Cal, first among the known
        // faces.
        presenter.classifyFaces("d1");
        await(() -> view.known != null);
        assertEquals("Cal", view.known.get(0).getName());
        // Selecting the All class sends the other groups to showGroupPhotos, where Dan, group 7,
        // comes first.
        presenter.selectClass(new EditDetailClassItem("All", "all"));
        assertEquals("Dan", view.others.get(0).getName());

        // Moves d1's only relation from group 6 into group 7.
        presenter.savePhotoToGroup(7, relations.listByGroup(6).get(0), false);
        await(() -> view.saved != null);
        assertEquals(1, relations.listByGroup(7).size());
        // The source group lost its only member and is gone.
        assertNull(AppDataHub.getInstance().getGroupDao().findByGroupId(6));

        // The item's last argument, 7, ties the removal to group 7, which then has no relations
        // left.
        presenter.removeFromGroup(photo, new FaceRelationItem(2, null, 7));
        await(() -> view.removed != null);
        assertTrue(view.removed);
        assertTrue(relations.listByGroup(7).isEmpty());

        presenter.blockGroup(7);
        await(() -> view.blocked != null);
        assertEquals(1, AppDataHub.getInstance().getGroupDao().findByGroupId(7).getState());
    }

    @Test
    public void deletingALocalPhotoNeedsTheStoragePermission() throws Exception {
        // A real temporary file, so its existence afterwards shows whether the deletion reached
        // the disk.
        File file = File.createTempFile("photo", ".jpg");
        PhotoInfo photo = photo("d2", 6, file.getPath());
        Application app = RuntimeEnvironment.getApplication();
        // Without the permission the presenter reports false, and both the file and the records
        // stay.
        presenter.deletePhotoFile(photo, app, 0);
        await(() -> view.deleted != null);
        assertFalse(view.deleted);
        assertTrue(file.exists());

        // Reset so that the second await waits for the new result.
        view.deleted = null;
        // Registers a media content provider and grants the write-storage permission; with both in
        // place the same call succeeds.
        Robolectric.setupContentProvider(QuickClearActivityTest.Media.class, "media");
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        presenter.deletePhotoFile(photo, app, 0);
        await(() -> view.deleted != null);
        assertTrue(view.deleted);
        assertFalse(file.exists());
        assertNull(AppDataHub.getInstance().getPhotoStore().findByMd5("d2"));
        // d2 was group 6's only photo, so deleting it removes the group as well.
        assertNull(AppDataHub.getInstance().getGroupDao().findByGroupId(6));
    }
}
