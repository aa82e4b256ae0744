/*
 * Two Robolectric screen tests. The first opens the wrong-grouping guide for a group and follows
 * its start button to the unrecognized screen. The second opens the photo pager, clicks a face in
 * the publish dialog and expects an ARouter jump to the unrecognized screen of that photo's group.
 * setUp registers the AppDataHub component, the routes and ARouter only on its first run; the
 * image loader and account are set on every run. seed stores a group, a photo and a relation with
 * a face rectangle for each test.
 */
package com.soldelix.bizparent.ui.grouperror;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensetime.faceapi.model.FaceInfo;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.ui.single.SmartImageActivity;
import com.soldelix.bizparent.ui.unrecognized.UnrecognizedActivity;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.ParentApplication;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupInfo;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;

@RunWith(RobolectricTestRunner.class)
public class WrongGroupingScreensTest {
    /**
     * Static, so later setUp calls skip registration while this class stays loaded.
     */
    private static boolean registered;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            ParentApplication.registerRoutes();
            ARouter.init(app);
            registered = true;
        }
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        AccountInfo account = new AccountInfo();
        account.setUid("wrong");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
    }

    /**
     * The group is named Cal only when its id is above 2. Type 1 gives an .mp4 path and any other
     * type a .jpg. The relation carries a FaceInfo with a 10 by 10 rectangle at the origin.
     */
    private PhotoInfo seed(String md5, int groupId, int type) {
        GroupInfo group = new GroupInfo();
        group.setGroupId(groupId);
        group.setName(groupId > 2 ? "Cal" : null);
        AppDataHub.getInstance().getGroupDao().insert(group);
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setType(type);
        photo.setPath("/sdcard/DCIM/" + md5 + (type == 1 ? ".mp4" : ".jpg"));
        AppDataHub.getInstance().getPhotoStore().insertOrUpdate(photo);
        GroupRelationInfo relation = new GroupRelationInfo();
        relation.setMd5(md5);
        relation.setGroupId(groupId);
        FaceInfo face = new FaceInfo();
        face.faceRect = new Rect(0, 0, 10, 10);
        relation.setFaceInfo(face);
        AppDataHub.getInstance().getRelationDao().insert(relation);
        return photo;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theGuideShowsTheGroupAndLeadsToItsUnrecognizedPhotos() throws Exception {
        // Group 6 gets the name Cal and one image photo.
        seed("g1", 6, 0);
        GroupErrorActivity guide = Robolectric.buildActivity(GroupErrorActivity.class,
                GroupErrorActivity.createIntent(app, 6)).setup().get();
        RecyclerView grid = guide.findViewById(R.id.rv_group);
        // Waits until the grid's adapter reports the single seeded photo.
        await(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, grid.getAdapter().getItemCount());

        // tv_three is clicked before tv_start, and the intent recorded next must target
        // UnrecognizedActivity with group_id 6.
        guide.findViewById(R.id.tv_three).performClick();
        guide.findViewById(R.id.tv_start).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(UnrecognizedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("group_id", -1));

        // The unrecognized screen is built from the recorded intent, so it receives group 6 and
        // should list its one photo.
        UnrecognizedActivity unrecognized = Robolectric.buildActivity(UnrecognizedActivity.class, next).setup().get();
        RecyclerView photos = unrecognized.findViewById(R.id.rv_photolist);
        await(() -> photos.getAdapter().getItemCount() == 1);
        assertEquals(1, photos.getAdapter().getItemCount());
    }

    @Test
    public void aFaceInThePagerJumpsToTheUnrecognizedScreenOfItsGroup() throws Exception {
        PhotoFeatureItem item = new PhotoFeatureItem();
        // A video photo in group -2, which is left unnamed because -2 is not above 2.
        item.setPhotoInfo(seed("v1", -2, 1));
        SmartImageActivity pager = Robolectric.buildActivity(SmartImageActivity.class,
                SmartImageActivity.createIntent(app, 0, Collections.singletonList(item), "Cal")).setup().get();
        RecyclerView faces = pager.findViewById(R.id.recycler_view_ok);
        // The test waits for two items from the single photo, and then expects the index label to
        // read 1/1 for position 0 of one item.
        await(() -> faces.getAdapter().getItemCount() == 2);
        assertEquals("1/1", ((android.widget.TextView) pager.findViewById(R.id.tv_index)).getText().toString());

        pager.findViewById(R.id.ll_publish).performClick();
        RecyclerView dialogFaces = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // The dialog's list is measured and laid out by hand so that position 0 has a view holder
        // to click.
        dialogFaces.measure(1080, 400);
        dialogFaces.layout(0, 0, 1080, 400);
        dialogFaces.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent[] started = new Intent[1];
        // ARouter runs its interceptors off the main thread before it starts the screen.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(UnrecognizedActivity.class.getName(), next.getComponent().getClassName());
        // The group_id extra is -2, taken from the clicked photo's relation, and 0 is the default
        // when the extra is absent.
        assertEquals(-2, next.getIntExtra("group_id", 0));
    }
}
