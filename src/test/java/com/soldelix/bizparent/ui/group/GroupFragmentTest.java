/*
 * Runs the groups tab of ParentActivity end to end under Robolectric with native graphics. The
 * setup is a trial login against a local ServerReplacement, a named group 5 with a cover, two
 * seeded photos, and six generated PNGs in a Camera dir stored as a scan path. The test first
 * stops a running scan through its dialog, then posts AlbumSetupEvent so a second scan runs to its
 * report. It then checks the grouping banner, the group rows and the publish counters. Each click
 * that opens a screen is checked by popping the next started intent from the activity's shadow, so
 * the checks rely on the order of the clicks.
 */
package com.soldelix.bizparent.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizgroup.model.ChoosePathItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizparent.ui.editlist.EditListActivity;
import com.soldelix.bizparent.ui.group.item.GroupPhotoList;
import com.soldelix.bizparent.ui.group.item.GroupSortItem;
import com.soldelix.bizparent.ui.grouperror.GroupErrorActivity;
import com.soldelix.bizparent.ui.unrecognized.UnrecognizedActivity;
import com.soldelix.littlememory.ParentApplication;
import com.soldelix.littlememory.R;
import com.soldelix.littlememory.parent.ParentActivity;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.uibase.CopyOnWriteList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.base.common.core.event.AlbumSetupEvent;
import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupInfo;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.imageutil.GroupFileUtils;
import app.network.config.server.url.ServerConfig;
import app.service.ServiceManager;
import com.soldelix.libimage.GlideImageLoader;
import server.ServerReplacement;

/** The groups tab of /app/home: a scan stopped and one run to its report, the banner and the group rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupFragmentTest {
    /**
     * A new server for each test; tearDown stops it.
     */
    private final ServerReplacement server = new ServerReplacement();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Drains the main looper and then sleeps 50 ms, for up to 1200 rounds, about 60 s. Unlike the
     * other tests' helpers it asserts at the end, so a timeout fails at the wait itself.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Pops the next intent started from the host and returns its class name. Each call uses up one
     * intent, so calls must follow the clicks one for one.
     */
    private static String started(ShadowActivity host) {
        Intent intent = host.getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    /**
     * Creates an empty file named md5 in dir and stores its PhotoInfo through StorageManager with
     * time 1000. It then stores a relation linking the md5 to groupId in AppDataHub's relation
     * store.
     */
    private static void seed(String md5, int groupId, File dir) throws Exception {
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

    @Test
    public void scanStopReportBannerAndGroupRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        ParentApplication.registerRoutes();
        ARouter.init(app);
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        // The server must be listening before the trial login below makes its request.
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        // blockingFirst waits for the login's first response, and AccountInfo.fromLoginResponse
        // turns it into the signed-in account.
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(RetrofitClient.instance()
                .createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst()));
        DataCenter.getSyncManager().put(3, true);
        // What a passed licence check sets up.
        GroupFileUtils.initModelPaths();
        GroupInfo named = new GroupInfo();
        named.setGroupId(5);
        named.setName("Amy");
        named.setCoverPath(new File(app.getCacheDir(), "amy.jpg").getPath());
        // the cover file is there, so the clustering that follows the scan keeps it
        new File(app.getCacheDir(), "amy.jpg").createNewFile();
        AppDataHub.getInstance().getGroupDao().insert(named);
        File seeds = new File(app.getCacheDir(), "seeds");
        seeds.mkdirs();
        // s1 is linked to the named group 5 and s2 to group 0.
        seed("s1", 5, seeds);
        seed("s2", 0, seeds);
        File dir = new File(app.getCacheDir(), "Camera");
        dir.mkdirs();
        // Five alike pictures (a ramp, each with its own mark) and one different.
        for (int n = 0; n < 6; n++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    // Pictures 0 to 4 ramp along x and picture 5 along y, with v running from 0 to
                    // 252 in steps of 4. For example, at x = 10, v is 40 (0x28).
                    int v = (n < 5 ? x : y) * 4;
                    // Red and green carry v, and blue is v except at pixel (n, 0), where it is 0.
                    // For n = 2 the pixel at (2, 0) becomes 0xff080800 instead of 0xff080808. For
                    // n = 0 and n = 5, v is already 0 there, so the mark leaves those pictures
                    // unchanged.
                    bitmap.setPixel(x, y, 0xff000000 | v << 16 | v << 8 | (x == n && y == 0 ? 0 : v));
                }
            }
            // Saved as lossless PNGs p0.png to p5.png in the Camera dir.
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + n + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Native graphics loads its Java classes on first decode: done here, on the test thread.
        BitmapFactory.decodeFile(new File(dir, "p5.png").getPath()).getPixels(new int[1], 0, 1, 0, 0, 1, 1);
        // Config key 1 gets a JSON list with one ChoosePathItem for the Camera dir, where the six
        // pictures are.
        StorageManager.getInstance().getGroupConfigDao().setConfigValue(1,
                GsonUtils.getGson().toJson(Collections.singletonList(new ChoosePathItem("Camera", dir.getPath()))));
        DataCenter.getInstance().getAccountStorage().getSettings().setString(19, "[\"Amy\"]");
        // The storage permission is granted before the activity is built, so the tab finds it held
        // from the start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The groups tab as /app/home shows it.
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        ShadowActivity host = shadowOf(activity);
        GroupFragment fragment = null;
        // Keeps the last GroupFragment among the attached fragments. If none is found, fragment
        // stays null and getView throws.
        for (androidx.fragment.app.Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            fragment = tab instanceof GroupFragment ? (GroupFragment) tab : fragment;
        }
        View root = fragment.getView();

        // With permission held the scan starts; its cancel button asks ScanStopDialog, whose stop ends it.
        View cancel = root.findViewById(R.id.cancel_scan_history);
        await(() -> cancel.getVisibility() == View.VISIBLE);
        cancel.performClick();
        // The click on tv_cancel in the latest dialog hides the cancel button at once; the next
        // assertion runs without draining the looper.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, cancel.getVisibility());
        // true is the default passed to getBoolean, so reading false means the stop wrote false
        // under config key 4.
        assertFalse(StorageManager.getInstance().getGroupConfigDao().getBoolean(4, true));
        await(() -> root.findViewById(R.id.progress_layout).getVisibility() == View.GONE);

        // The album set up again scans to the end; the report's "publish now" opens /biz/editList.
        EventBus.getDefault().post(new AlbumSetupEvent());
        await(() -> root.findViewById(R.id.scan_report).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.report_publish).performClick();
        // Tapping publish hides the report before EditListActivity is checked as the started
        // screen.
        assertEquals(View.GONE, root.findViewById(R.id.scan_report).getVisibility());
        assertEquals(EditListActivity.class.getName(), started(host));

        // The persons grouped from the pictures: a new one awaits confirmation.
        boolean found = false;
        for (Object item : ((CopyOnWriteList) ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter()).getItems()) {
            // The fully qualified name picks the tab's own GroupInfo row type rather than the
            // imported app.cloud.storage.GroupInfo. found turns true for any such row whose group
            // id is at least 3.
            found |= item instanceof com.soldelix.bizparent.ui.group.item.GroupInfo && ((com.soldelix.bizparent.ui.group.item.GroupInfo) item).getGroupId() >= 3;
        }
        assertTrue(found);

        // The "wrong grouping?" banner names the group and opens /biz/groupError.
        View banner = root.findViewById(R.id.group_error_name);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(GroupErrorActivity.class.getName(), started(host));

        // A named group opens /biz/editList with its id, the other faces UnrecognizedActivity.
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Exact specs of 1080×6000 make the list tall enough that the loop below finds a view
        // holder for each row it visits. A shorter height would leave later rows unbound, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        CopyOnWriteList adapter = (CopyOnWriteList) list.getAdapter();
        boolean other = false;
        boolean person = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItems().get(i);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The row of the named group 5 must show its name, and clicking it must start
            // EditListActivity with group_id 5.
            if (item instanceof GroupSortItem && ((GroupSortItem) item).getGroupId() == 5) {
                // The person's row shows the name and the group's cover.
                assertEquals("Amy", ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString());
                // The row's avatar must be the cover path kept in the group store, which is the
                // amy.jpg the test created.
                assertEquals(AppDataHub.getInstance().getGroupDao().findByGroupId(5).getCoverPath(), ((GroupSortItem) item).getAvatarPath());
                row.performClick();
                Intent intent = host.getNextStartedActivity();
                assertEquals(EditListActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(5, intent.getIntExtra("group_id", 0));
                person = true;
            } else if (item instanceof GroupPhotoList) {
                row.performClick();
                assertEquals(UnrecognizedActivity.class.getName(), started(host));
                other = true;
            }
        }
        // Both kinds of row must have been present and clicked.
        assertTrue(person && other);

        // The waiting-to-publish counter opens /biz/editList; publish progress, the upload list.
        root.findViewById(R.id.tv_wait_publish).performClick();
        assertEquals(EditListActivity.class.getName(), started(host));
        // updateGroupState(1, 3, false, false) must show the publish progress, with its first two
        // arguments displayed as 1/3.
        fragment.updateGroupState(1, 3, false, false);
        View progress = root.findViewById(R.id.publish_progress_layout);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Everything but digits and slashes is stripped, so text such as "1 / 3" compares as
        // "1/3".
        assertEquals("1/3", ((android.widget.TextView) root.findViewById(R.id.publish_progress)).getText().toString().replaceAll("[^0-9/]", ""));
        progress.performClick();
        assertEquals(com.soldelix.bizparent.ui.upload.UploadListActivity.class.getName(), started(host));
    }
}
