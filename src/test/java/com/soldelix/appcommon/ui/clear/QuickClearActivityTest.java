/*
 * Exercises QuickClearActivity end to end. Photos are seeded in the photo DAO, the list loads and
 * shows only published ones, and one is selected with a long press. After the confirmed delete,
 * the test checks the file on disk, the media provider call, the DAO row and the refreshed list. A
 * local ContentProvider under the authority "media" stands in for the media library and records
 * what it is asked to delete. Loading and deleting finish asynchronously, so await polls the main
 * looper between steps.
 */
package com.soldelix.appcommon.ui.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.CopyOnWriteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;

@RunWith(RobolectricTestRunner.class)
public class QuickClearActivityTest {

    /** The media library: records the paths whose entries are removed. */
    public static class Media extends ContentProvider {
        /**
         * Static, so it collects the selection arguments of every delete call made on any
         * instance, in call order.
         */
        static final java.util.List<String> deleted = new java.util.ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Records all selection arguments, which here are file paths, and reports one row removed.
         */
        public int delete(Uri u, String s, String[] a) { deleted.addAll(Arrays.asList(a)); return 1; }
    }

    /**
     * Creates an empty <md5>.jpg in the cache dir and upserts a photo row pointing at it. The time
     * set is 3 days in ms (86,400,000 × 3 = 259,200,000).
     */
    private File seed(String md5, int state) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), md5 + ".jpg");
        file.createNewFile();
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setPath(file.getPath());
        photo.setTime(86_400_000L * 3);
        photo.setState(state);
        StorageManager.getInstance().getPhotoDao().insertOrUpdate(photo);
        return file;
    }

    /**
     * Polls up to 500 times at 10 ms (about 5 s) and stops as soon as the condition holds. It
     * never fails by itself; a timeout shows up in the assertions that follow.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The adapter mixes PhotoInfo rows with header items. Photos map to their md5 and anything
     * else to its string form, so an Integer header 0 becomes "0".
     */
    private static String md5(Object item) {
        return item instanceof PhotoInfo ? ((PhotoInfo) item).getMd5() : String.valueOf(item);
    }

    @Test
    public void listsPublishedPhotosAndDeletesTheSelectedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        // Registered under the name "AppDataHub" before the activity starts, so the screen can
        // find the hub.
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        AccountInfo account = new AccountInfo();
        account.setUid("clear");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        // Registers Media under the authority "media", so the activity's deletes reach this
        // recorder.
        Robolectric.setupContentProvider(Media.class, "media");
        // Two photos in state 2 and one in state 0. The list is expected to show p1 and p2 only.
        File first = seed("p1", 2);
        File second = seed("p2", 2);
        File local = seed("p3", 0);

        // Not made visible: the screen asks for a new layout after each layout, which Robolectric's
        // immediate frames would run without end. The list is laid out by hand instead.
        QuickClearActivity activity = Robolectric.buildActivity(QuickClearActivity.class).create().start().resume().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        CopyOnWriteList adapter = (CopyOnWriteList) list.getAdapter();
        // Three items: one header plus the two published photos.
        await(() -> adapter.getItemCount() == 3);
        // Only published photos (state 2) are offered. The DAO reads no time column, so every
        // photo has time 0, which is the day the grouping starts from: no date row opens.
        assertEquals(Arrays.asList("0", "p1", "p2"), Arrays.asList(
                md5(adapter.getItem(0)), md5(adapter.getItem(1)), md5(adapter.getItem(2))));
        // Nothing is selected yet, so the delete action is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_delete).getVisibility());

        // Laid out by hand with a fixed size so view holders are bound and
        // findViewHolderForAdapterPosition returns a view.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is p1, because position 0 is the header.
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        // Select mode drops the header; delete is offered for the one selected photo.
        assertEquals("p1", md5(adapter.getItem(0)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_delete).getVisibility());

        activity.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhotoDao dao = StorageManager.getInstance().getPhotoDao();
        // Waits for the list to drop to two items with the Integer header back at position 0,
        // which shows that select mode has ended.
        await(() -> adapter.getItemCount() == 2 && adapter.getItem(0) instanceof Integer);
        assertFalse(first.exists());
        // The provider got exactly one path, the deleted photo's file.
        assertEquals(Arrays.asList(first.getPath()), Media.deleted);
        // The row is kept, not removed: its state becomes 1 and its path is cleared.
        assertEquals(1, dao.findByMd5("p1").getState());
        assertNull(dao.findByMd5("p1").getPath());
        // The unselected published photo and the unpublished one are left alone on disk and in the
        // DAO.
        assertTrue(second.exists() && local.exists());
        assertEquals(2, dao.findByMd5("p2").getState());
        assertEquals(Arrays.asList("0", "p2"), Arrays.asList(md5(adapter.getItem(0)), md5(adapter.getItem(1))));
    }
}
