/*
 * Seeds stored groups and photos, writes six generated PNGs into a folder registered as the scan
 * path, and then drives GroupPresenter through three stages. The stages are a first load with a
 * scan, a rescan after the folder changes, and a publish change. After each stage the test idles
 * the main looper until RecordingView receives the call it waits on. All stages share the
 * DataCenter, AppDataHub and StorageManager singletons, so each stage sees the rows the previous
 * one wrote.
 */
package com.soldelix.bizparent.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.SparseBooleanArray;

import com.soldelix.bizgroup.model.ChoosePathItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizparent.ui.group.item.GroupPhotoList;
import com.soldelix.bizparent.ui.group.item.GroupSortItem;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupInfo;
import app.imageutil.GroupFileUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupPresenterTest {

    /**
     * Only the lists are recorded. showSelectedFaces copies the latest shown list into last, and
     * the test treats last becoming non-null as the sign that a load and scan finished.
     */
    static class RecordingView implements GroupListView {
        List named;
        List shown;
        List last;

        public void updateGroupCount(int groupId, int count) { }
        public void updateGroupState(int position, int groupId, boolean selected, boolean enabled) { }
        public void showGroupFaces(long faceId, int pageSize, int page) { }
        public void showSelectedFaces(long faceId, int pageSize, int nextPage, int selectNum, SparseBooleanArray selected, int dstGroupId) {
            last = shown;
        }
        public void showGroups(List list) { shown = list; }
        public void showNamedGroups(List list) { named = list; }
        public void showLoadingDone() { }
        public void hideLoading() { }
        public boolean isSelectionMode() { return false; }
        public void refreshGroups() { }
        public void hideScanProgress() { }
        public void stopRefreshing() { }
    }

    /**
     * Picks out, in their original order, the elements of an untyped list that are instances of
     * the given type; the result is empty if none match.
     */
    private static <T> List<T> of(List items, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object item : items) {
            if (type.isInstance(item)) {
                out.add(type.cast(item));
            }
        }
        return out;
    }

    /**
     * Creates an empty file named after the md5 inside dir, stores a PhotoInfo for it with time
     * 1000, and relates that md5 to groupId.
     */
    private void seed(String md5, int groupId, File dir) throws Exception {
        File file = new File(dir, md5);
        file.createNewFile();
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setPath(file.getPath());
        photo.setTime(1000);
        StorageManager.getInstance().getPhotoDao().insertOrUpdate(photo);
        GroupRelationInfo relation = new GroupRelationInfo();
        relation.setMd5(md5);
        relation.setGroupId(groupId);
        AppDataHub.getInstance().getRelationDao().saveOrReplace(relation);
    }

    /**
     * The state passed in is stored as is; the test passes 1 only for the group it expects to be
     * left out.
     */
    private void group(int id, String name, int state) {
        GroupInfo info = new GroupInfo();
        info.setGroupId(id);
        info.setName(name);
        info.setState(state);
        AppDataHub.getInstance().getGroupDao().insert(info);
    }

    @Test
    public void loadsTheStoredGroupsThenScansTheFolderAndReloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        // DataCenter is initialised, AppDataHub is registered under its component name and an
        // account is set, all before any dao is touched below.
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        AccountInfo account = new AccountInfo();
        account.setUid("groups");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        // What a passed licence check sets up.
        GroupFileUtils.initModelPaths();

        File seeds = new File(app.getCacheDir(), "seeds");
        seeds.mkdirs();
        // Group 5 is named, 6 and 0 are unnamed, and 7 is named with state 1. Photos s1 and s2 go
        // to 5, s3 to 6 and s4 to 0, and group 7 gets none.
        group(5, "Amy", 0);
        group(6, null, 0);
        group(0, null, 0);
        group(7, "Hidden", 1);
        seed("s1", 5, seeds);
        seed("s2", 5, seeds);
        seed("s3", 6, seeds);
        seed("s4", 0, seeds);

        // Five alike pictures and one different, as the scan folder.
        File dir = new File(app.getCacheDir(), "Camera");
        dir.mkdirs();
        // Images 0 to 4 shade along x and image 5 shades along y, with v = coordinate * 4, so x =
        // 63 gives 252 and every channel fits in a byte. Each image also has blue set to 0 at
        // pixel (n, 0), so no two files share the same pixels.
        for (int n = 0; n < 6; n++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    int v = (n < 5 ? x : y) * 4;
                    bitmap.setPixel(x, y, 0xff000000 | v << 16 | v << 8 | (x == n && y == 0 ? 0 : v));
                }
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + n + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        BitmapFactory.decodeFile(new File(dir, "p5.png").getPath()).getPixels(new int[1], 0, 1, 0, 0, 1, 1);
        // The scan folder list is stored as JSON, a single ChoosePathItem for the Camera
        // directory, under config key 1.
        StorageManager.getInstance().getGroupConfigDao().setConfigValue(1,
                GsonUtils.getGson().toJson(Collections.singletonList(new ChoosePathItem("Camera", dir.getPath()))));

        RecordingView view = new RecordingView();
        GroupPresenter presenter = new GroupPresenter(view);
        // Polls up to 1200 times with 50 ms sleeps, about a minute, idling the main looper each
        // time until the scan result arrives.
        presenter.loadInBackground();
        for (int i = 0; i < 1200 && view.last == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The stored groups: the named one (with the "all" row), the unnamed one awaiting
        // confirmation and the other faces; the hidden one is left out.
        List<GroupSortItem> named = of(view.named, GroupSortItem.class);
        // The named list holds an "All" row with id -1 first, then group 5 with its two seeded
        // photos; group 7, with state 1, does not appear.
        assertEquals(2, named.size());
        assertEquals(-1, named.get(0).getGroupId());
        assertEquals(5, named.get(1).getGroupId());
        assertEquals(2, named.get(1).getPhotoCount());
        // the tiles: "All" labelled, each with its photos not yet published
        assertEquals("All", named.get(0).getName());
        // The All tile shows 2, the same as group 5, since group 5 is the only named group shown.
        assertEquals(2, named.get(0).getUnpublishedCount());
        assertEquals(2, named.get(1).getUnpublishedCount());
        List<com.soldelix.bizparent.ui.group.item.GroupInfo> confirm =
                of(view.named, com.soldelix.bizparent.ui.group.item.GroupInfo.class);
        // Group 6 is the only confirm row, while group 0 appears as a GroupPhotoList row.
        assertEquals(1, confirm.size());
        assertEquals(6, confirm.get(0).getGroupId());
        assertEquals(0, of(view.named, GroupPhotoList.class).get(0).getGroupId());

        // After the scan the alike faces form a new group awaiting confirmation, stored in t_group.
        assertNotNull("the scan finished", view.last);
        // Any confirm row after the scan other than group 6 is taken as the group the scan
        // created.
        int created = -1;
        for (com.soldelix.bizparent.ui.group.item.GroupInfo item
                : of(view.last, com.soldelix.bizparent.ui.group.item.GroupInfo.class)) {
            if (item.getGroupId() != 6) {
                created = item.getGroupId();
            }
        }
        assertTrue(created >= 3);
        GroupDao groups = AppDataHub.getInstance().getGroupDao();
        assertNotNull(groups.findByGroupId(created));
        // Ten photos in total: the four seeded ones plus the six written to the scan folder.
        assertEquals(10, StorageManager.getInstance().getPhotoDao().getAllMd5s().size());
        // The new group holds five photos, matching the five images that shade along x.
        assertEquals(5, AppDataHub.getInstance().getRelationDao().listByGroup(created).size());

        // A rescan: a removed photo is dropped, an unreadable one goes to t_invalid_photo, and a
        // new alike picture joins the person found before.
        String removed = FileUtils.computeMd5(new File(dir, "p0.png").getPath());
        // The md5 is computed before the file is deleted so the stored row can be looked up
        // afterwards.
        new File(dir, "p0.png").delete();
        // Three raw bytes make a file that cannot be decoded as an image.
        Files.write(new File(dir, "bad.jpg").toPath(), new byte[]{1, 2, 3});
        // p6 starts as a copy of p1, is decoded, has one pixel copied from the row below, and is
        // re-encoded; its md5 is read from the file as finally written.
        Files.copy(new File(dir, "p1.png").toPath(), new File(dir, "p6.png").toPath());
        Bitmap bitmap = BitmapFactory.decodeFile(new File(dir, "p6.png").getPath()).copy(Bitmap.Config.ARGB_8888, true);
        bitmap.setPixel(6, 0, bitmap.getPixel(6, 1));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "p6.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clearing last makes the loop below wait for the rescan rather than stop on the first
        // result.
        view.last = null;
        presenter.loadGroups();
        for (int i = 0; i < 1200 && view.last == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("the rescan finished", view.last);
        assertNull(StorageManager.getInstance().getPhotoDao().findByMd5(removed));
        assertTrue(StorageManager.getInstance().getInvalidPhotoDao().getInvalidPaths()
                .contains(new File(dir, "bad.jpg").getPath()));
        String added = FileUtils.computeMd5(new File(dir, "p6.png").getPath());
        // The first relation stored for p6's md5 must point at the group the first scan created.
        assertEquals(created, AppDataHub.getInstance().getRelationDao().listByMd5(added).get(0).getGroupId());

        // s1 published through the publish's own store: its change notice shows one fewer on Amy's tile
        presenter.onCreate();
        view.shown = null;
        // Marks only s1's relation with publish value 2. The loop below waits up to 200 rounds of
        // 50 ms for a new shown list.
        StorageManager.getInstance().getGroupRelationDao().setPublishForIds(
                Collections.singleton(AppDataHub.getInstance().getRelationDao().listByMd5("s1").get(0).getId()), 2);
        for (int i = 0; i < 200 && view.shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Index 1 of the GroupSortItems is group 5, whose unpublished count falls from 2 to 1.
        GroupSortItem amy = of(view.shown, GroupSortItem.class).get(1);
        assertEquals(5, amy.getGroupId());
        assertEquals(1, amy.getUnpublishedCount());
    }
}
