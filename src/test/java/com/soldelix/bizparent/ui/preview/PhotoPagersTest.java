/*
 * Robolectric tests for two full-size pagers, built on the shared setup in PublishScreens. In the
 * smart pager, tapping the publish panel and then a face row must route, through ARouter, to
 * EditListActivity with that face's group id. In ImgPreviewActivity, the status line and its
 * dialog are checked first. A drag is then simulated by calling the ItemTouchHelper callback
 * through reflection, the shown photo is deleted, and the remaining list must come back in the
 * result on back. A third test checks that rebuilding the preview from the same intent finishes it
 * with RESULT_CANCELED. seed stores every photo under group 6, so each test first creates group 6.
 */
package com.soldelix.bizparent.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sensetime.faceapi.model.FaceInfo;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.ui.editlist.EditListActivity;
import com.soldelix.bizparent.ui.publish.PublishScreens;
import com.soldelix.bizparent.ui.single.SmartImageActivity;
import com.soldelix.littlememory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.cloud.storage.AppDataHub;

/** The full-size pagers: a named face leads to its group's edit list; the preview's info, delete and reorder. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPagersTest extends PublishScreens {

    /**
     * Stores a photo row whose path points into the cache directory, but writes no file there,
     * unlike photo() in PublishScreens. It also stores a relation to group 6 with a 10 by 10 face
     * box at the origin. The returned item wraps only the photo and has no group ids set.
     */
    private PhotoFeatureItem seed(String md5, long time, int type) {
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setType(type);
        photo.setTime(time);
        photo.setPath(app.getCacheDir() + "/" + md5 + ".jpg");
        AppDataHub.getInstance().getPhotoStore().insertOrUpdate(photo);
        GroupRelationInfo relation = new GroupRelationInfo();
        relation.setMd5(md5);
        relation.setGroupId(6);
        FaceInfo face = new FaceInfo();
        face.faceRect = new Rect(0, 0, 10, 10);
        relation.setFaceInfo(face);
        AppDataHub.getInstance().getRelationDao().insert(relation);
        PhotoFeatureItem item = new PhotoFeatureItem();
        item.setPhotoInfo(photo);
        return item;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that has no laid-out view, so
     * the list is measured and laid out at 1080 by 600 first. The same list is returned so the
     * lookup can be chained.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(1080, 600);
        list.layout(0, 0, 1080, 600);
        return list;
    }

    @Test
    public void aNamedFaceInTheSmartPagerOpensItsGroupsEditList() throws Exception {
        // Group id 6 matches the relation that seed writes, and "Cal" is the name also passed to
        // the pager's intent.
        group(6, "Cal");
        SmartImageActivity pager = Robolectric.buildActivity(SmartImageActivity.class,
                SmartImageActivity.createIntent(app, 0, Collections.singletonList(seed("n1", 1000, 1)), "Cal")).setup().get();
        // The pager fills its list asynchronously, so the test polls until at least one item is
        // bound before tapping.
        await(() -> ((RecyclerView) pager.findViewById(R.id.recycler_view_ok)).getAdapter().getItemCount() > 0);
        pager.findViewById(R.id.ll_publish).performClick();
        // The latest dialog is the one opened by ll_publish; its first row is laid out and then
        // tapped.
        laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent[] started = new Intent[1];
        // ARouter runs its interceptors off the main thread before it starts the screen.
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(EditListActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(6, started[0].getIntExtra("group_id", 0));
    }

    /**
     * Keeps the items' order, so the assertion also checks the order after the reorder.
     */
    private static List<String> md5s(List<PhotoFeatureItem> items) {
        List<String> md5s = new ArrayList<>();
        for (PhotoFeatureItem item : items) {
            md5s.add(item.getPhotoInfo().getMd5());
        }
        return md5s;
    }

    @Test
    public void thePreviewShowsInfoDeletesAndReordersAndHandsTheListBack() throws Exception {
        group(6, "Cal");
        // Three photos at times 1000, 2000 and 3000, all of type 0.
        ArrayList<PhotoFeatureItem> photos = new ArrayList<>(Arrays.asList(seed("p1", 1000, 0), seed("p2", 2000, 0), seed("p3", 3000, 0)));
        // As the group publish screen opens it: the chosen photos and their group.
        Intent intent = ImgPreviewActivity.createIntent(app, 0, photos, 6);
        ImgPreviewActivity preview = Robolectric.buildActivity(ImgPreviewActivity.class, intent).setup().get();
        TextView info = preview.findViewById(R.id.tv_information);
        // The status text is set after loading, so the test waits until it reads
        // publish_status_false.
        await(() -> preview.getString(R.string.publish_status_false).contentEquals(info.getText()));

        info.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(preview.getString(R.string.unpublish), ((TextView) dialog.findViewById(R.id.tv_status)).getText().toString());
        dialog.dismiss();

        // Drag the first thumbnail, the photo shown, onto the third; the delete then removes it.
        Field helper = ImgPreviewActivity.class.getDeclaredField("touchHelper");
        helper.setAccessible(true);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        RecyclerView strip = laidOut(preview.findViewById(R.id.rv));
        ((ItemTouchHelper.Callback) callback.get(helper.get(preview))).onMove(strip,
                strip.findViewHolderForAdapterPosition(0), strip.findViewHolderForAdapterPosition(2));

        // iv_right opens a confirmation dialog, and only its positive button performs the delete.
        preview.findViewById(R.id.iv_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the delete so the pager adapter's count reflects two pages.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) preview.findViewById(R.id.vp)).getAdapter().getCount());

        // Back hands the edited list to the caller. takeSharedPhotos reads it out of the result
        // intent.
        preview.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList("p2", "p3"), md5s(ImgPreviewActivity.takeSharedPhotos(shadowOf(preview).getResultIntent())));
    }

    @Test
    public void thePreviewBuiltAnewAfterARotationClosesWithoutTouchingTheCallersList() throws Exception {
        group(6, "Cal");
        ArrayList<PhotoFeatureItem> photos = new ArrayList<>(Arrays.asList(seed("r1", 1000, 0), seed("r2", 2000, 0)));
        // Opens at index 1 of a two-photo list for group 6.
        ActivityController<ImgPreviewActivity> controller = Robolectric.buildActivity(ImgPreviewActivity.class,
                ImgPreviewActivity.createIntent(app, 1, photos, 6)).setup();
        // A rotation builds the screen again from the same intent, after the list was handed over.
        ImgPreviewActivity rotated = controller.recreate().get();
        // The list was already handed over when the first instance was built, so the recreated
        // screen must finish at once and report RESULT_CANCELED.
        assertTrue(rotated.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rotated).getResultCode());
    }
}
