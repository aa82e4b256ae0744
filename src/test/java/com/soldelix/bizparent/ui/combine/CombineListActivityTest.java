/*
 * Exercises CombineListActivity on local data only, with no server. setUp stores group 7 with a
 * name, unnamed group 8, and face relations with photo rows: two photos in group 8 and one in
 * group 7. open launches the activity in a given mode, waits for both group rows, and lays the
 * list out. tapRow and confirm then drive the rows and the confirmation dialog. In mode 2 the test
 * previews group 8's photos and sets its state; in mode 0 it merges both groups and checks where
 * the relations end up.
 */
package com.soldelix.bizparent.ui.combine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sensetime.faceapi.model.FaceInfo;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupInfo;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;

@RunWith(RobolectricTestRunner.class)
public class CombineListActivityTest {
    /**
     * Static flag, so AppDataHub is registered only once while it stays set.
     */
    private static boolean registered;
    private AppDataHub hub;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        AccountInfo account = new AccountInfo();
        account.setUid("c1");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        hub = AppDataHub.getInstance();
        group(7, "Ann");
        // Group 8 gets an empty name; the merge test expects its relations to move to named group
        // 7.
        group(8, "");
        // The left offsets 1, 2 and 3 give each relation a distinct face rectangle.
        relation("m1", 8, 1);
        relation("m2", 8, 2);
        relation("m3", 7, 3);
    }

    private void group(int id, String name) {
        GroupInfo group = new GroupInfo();
        group.setGroupId(id);
        group.setName(name);
        group.setCoverPath("/sdcard/" + id + ".jpg");
        hub.getGroupDao().insert(group);
    }

    /**
     * Each relation carries a face rectangle 10 pixels square starting at left, so left 1 gives
     * (1, 0, 11, 10); a photo row with the same md5 and path goes into the photo store.
     */
    private void relation(String md5, int groupId, int left) throws Exception {
        GroupRelationInfo info = new GroupRelationInfo();
        info.setMd5(md5);
        info.setGroupId(groupId);
        FaceInfo face = new FaceInfo();
        face.faceRect = new Rect(left, 0, left + 10, 10);
        info.setFaceInfo(face);
        hub.getRelationDao().insert(info);
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setPath("/sdcard/" + md5 + ".jpg");
        StorageManager.getInstance().getPhotoDao().insertOrUpdate(photo);
    }

    /**
     * Unlike the other tests' helpers, this one does not assert; it just stops after 500 rounds of
     * sleeping 10 ms and draining the looper, so callers follow it with their own assert.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The type decides the mode; both group rows must load, and a layout pass is needed before
     * view holders can be found.
     */
    private CombineListActivity open(int type) throws Exception {
        CombineListActivity activity = Robolectric.buildActivity(CombineListActivity.class,
                CombineListActivity.createIntent(RuntimeEnvironment.getApplication(), type)).setup().get();
        await(() -> activity.adapter.getItemCount() == 2);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    /**
     * A viewId of 0 clicks the whole row, otherwise the given child view; the looper is drained
     * afterwards so the click's posted work runs.
     */
    private void tapRow(CombineListActivity activity, int position, int viewId) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        (viewId == 0 ? row.itemView : row.itemView.findViewById(viewId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the confirm action, then presses the positive button of the dialog shown most recently,
     * which must be the confirmation dialog.
     */
    private void confirm(CombineListActivity activity) {
        activity.findViewById(R.id.tv_right).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void hidingShowsTheGroupsPhotosAndSetsItsState() throws Exception {
        CombineListActivity activity = open(2);
        // In mode 2, row 1 is group 8.
        assertEquals(8, activity.adapter.getItem(1).getGroupId());
        tapRow(activity, 1, R.id.iv_look);
        TextView count = ShadowDialog.getLatestDialog().findViewById(R.id.tv_count);
        // The preview of group 8's two photos starts on the first, so it shows 1/2.
        await(() -> "1/2".contentEquals(count.getText()));
        assertEquals("1/2", count.getText().toString());
        // The preview is closed before the row is tapped and the change confirmed.
        ShadowDialog.getLatestDialog().dismiss();

        tapRow(activity, 1, 0);
        confirm(activity);
        // Confirming in mode 2 sets group 8's state to 1.
        await(() -> hub.getGroupDao().findByGroupId(8).getState() == 1);
        assertEquals(1, hub.getGroupDao().findByGroupId(8).getState());
        // The group that was not tapped keeps state 0.
        assertEquals(0, hub.getGroupDao().findByGroupId(7).getState());
    }

    @Test
    public void mergingTwoGroupsMovesTheRelationsToTheNamedOne() throws Exception {
        CombineListActivity activity = open(0);
        // Both group rows are tapped before confirming.
        tapRow(activity, 0, 0);
        tapRow(activity, 1, 0);
        confirm(activity);
        await(() -> hub.getGroupDao().findByGroupId(8) == null);
        // All three relations end under group 7, and group 8 is removed.
        assertEquals(3, hub.getRelationDao().listByGroup(7).size());
        assertEquals(0, hub.getRelationDao().listByGroup(8).size());
        assertNull(hub.getGroupDao().findByGroupId(8));
    }
}
