/*
 * A Robolectric test that stores three publish records and opens the detail screen for each one.
 * Type 1 must show the photo grid, type 2 the video player, and type 8 the album page with
 * formatted text. open builds each record with empty files in the cache dir as its resources and
 * inserts it into the signed-in account's publish store. It then starts the activity with the
 * record's id and type and waits until the screen has shown content.
 */
package com.soldelix.bizparent.ui.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.PublishAlbumItem;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;

/** A t_publish record's detail shows its photos, its video or its album page. */
@RunWith(RobolectricTestRunner.class)
public class UploadDetailActivityTest {
    /**
     * Set at the start of the test. open reads it for the cache dir and the intent, so it must be
     * set before open is called.
     */
    private Application app;

    /**
     * Idles the main looper before each 10 ms sleep. It gives up after 300 rounds, about 3
     * seconds, and the final assertTrue then fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each path becomes an empty file under the cache dir and a resource whose md5 is the path
     * itself, so "p1.jpg" has md5 "p1.jpg". createNewFile leaves a file that already exists in
     * place.
     */
    private Activity open(int type, String remark, String... paths) throws Exception {
        PublishInfo info = new PublishInfo();
        info.setType(type);
        info.setRemark(remark);
        info.setCreateDate(System.currentTimeMillis());
        info.setChildIds(new ArrayList<>());
        info.setResourceList(new ArrayList<>());
        for (String path : paths) {
            File file = new File(app.getCacheDir(), path);
            file.createNewFile();
            PublishResource resource = new PublishResource();
            resource.setMd5(path);
            resource.setPath(file.getPath());
            info.getResourceList().add(resource);
        }
        // The record is inserted before its id is read for the intent.
        DataCenter.getAccountStorage().getPublishStore().insert(info);
        Activity activity = Robolectric.buildActivity(UploadDetailActivity.class,
                UploadDetailActivity.createIntent(app, info.getId(), type)).setup().get();
        // Ready when tv_content shows the remark, as for photo and video records, or when the
        // avatar is visible. For the album record the remark is JSON and the text shown is
        // formatted, so only the avatar check can pass there.
        await(() -> remark.equals(((TextView) activity.findViewById(R.id.tv_content)).getText().toString())
                || activity.findViewById(R.id.avatar).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void showsPhotosVideoOrAlbumPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        AccountInfo account = new AccountInfo();
        account.setUid("d1");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);

        Activity photos = open(1, "Sports day", "p1.jpg", "p2.jpg");
        RecyclerView grid = photos.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, photos.findViewById(R.id.fl_video).getVisibility());

        Activity video = open(2, "Race", "v1.mp4");
        assertEquals(View.VISIBLE, video.findViewById(R.id.player_view).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.recycler_view).getVisibility());

        // The album page is stored as its JSON in the remark, so the screen must parse the remark
        // to show the page.
        PublishAlbumItem page = new PublishAlbumItem("Spring", 0, "o1", "s1", "a1", "pg1", 400, 800, "", 1, 0);
        Activity album = open(8, GsonUtils.getGson().toJson(page));
        assertEquals(View.VISIBLE, album.findViewById(R.id.avatar).getVisibility());
        // The expected text is str_sync_page formatted with "Spring" and 1, values also given to
        // the page item.
        assertEquals(album.getString(R.string.str_sync_page, "Spring", 1),
                ((TextView) album.findViewById(R.id.tv_content)).getText().toString());
    }
}
