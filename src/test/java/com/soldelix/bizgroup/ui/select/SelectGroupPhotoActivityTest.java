/*
 * Covers SelectGroupPhotoActivity end to end on seeded local data. Three photos are stored in
 * group 7, two of them an hour apart on day 10 counted from the epoch and one on day 12. The
 * activity is then opened for group 7 with nothing preselected. The test taps the choose button on
 * the older day's date row, swaps the two photos in the selected strip through the strip's
 * ItemTouchHelper callback, and finishes. It then checks that the result intent carries both
 * photos in their swapped order.
 */
package com.soldelix.bizgroup.ui.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;

/** A group's photos listed by day; a day's choose button picks that day's photos, reordered in the strip, for the result. */
@RunWith(RobolectricTestRunner.class)
public class SelectGroupPhotoActivityTest {
    /**
     * Milliseconds in one day, used to place the seeded photo times.
     */
    private static final long DAY = 86_400_000L;

    /**
     * Polls up to 300 times, draining the main looper and sleeping 10 ms each round, which is
     * about 3 seconds; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a photo row and a relation row with the same md5; the relation puts the photo in
     * group 7, the group the activity is opened for.
     */
    private static void seed(String md5, long time) throws Exception {
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setPath("/sdcard/" + md5 + ".jpg");
        photo.setTime(time);
        photo.setType(0);
        StorageManager.getInstance().getPhotoDao().insertOrUpdate(photo);
        GroupRelationInfo relation = new GroupRelationInfo();
        relation.setMd5(md5);
        relation.setGroupId(7);
        StorageManager.getInstance().getGroupRelationDao().insert(relation);
    }

    @Test
    public void aDaysChooseButtonPicksThatDaysPhotosForTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        AccountInfo account = new AccountInfo();
        account.setUid("selectgroup");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        // One and two hours into day 10; the expected count of 5 relies on these two landing under
        // a single date row.
        seed("d1a", 10 * DAY + 3_600_000L);
        seed("d1b", 10 * DAY + 7_200_000L);
        seed("d2", 12 * DAY);

        ActivityController<SelectGroupPhotoActivity> controller = Robolectric.buildActivity(SelectGroupPhotoActivity.class,
                SelectGroupPhotoActivity.createIntent(app, 7, new ArrayList<>())).setup();
        SelectGroupPhotoActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // newest day first: date row, d2, date row, d1b, d1a
        await(() -> grid.getAdapter().getItemCount() == 5);
        // Measuring and laying out creates view holders; without this
        // findViewHolderForAdapterPosition returns null.
        grid.measure(1080, 4000);
        grid.layout(0, 0, 1080, 4000);
        // Position 2 is the older day's date row, so its choose button selects d1a and d1b.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.choose).performClick();
        await(() -> ((RecyclerView) activity.findViewById(R.id.selected)).getAdapter().getItemCount() == 2);

        // dragging the strip's first photo onto the second swaps them
        RecyclerView strip = activity.findViewById(R.id.selected);
        strip.measure(1080, 300);
        strip.layout(0, 0, 1080, 300);
        // ItemTouchHelper keeps its callback in a private field, read here by reflection.
        java.lang.reflect.Field callback = androidx.recyclerview.widget.ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // Remembers the strip's first photo so the swap can be checked in the result.
        String first = ((SelectedPhotoAdapter) strip.getAdapter()).getPhotos().get(0).getPhotoInfo().getMd5();
        ((androidx.recyclerview.widget.ItemTouchHelper.Callback) callback.get(strip.getItemDecorationAt(0)))
                .onMove(strip, strip.findViewHolderForAdapterPosition(0), strip.findViewHolderForAdapterPosition(1));
        // Lets any adapter updates posted by the move run before finishing.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<PhotoFeatureItem> picked = SelectGroupPhotoActivity.takePendingPhotos(shadowOf(activity).getResultIntent());
        assertEquals(2, picked.size());
        assertTrue(picked.get(0).getPhotoInfo().getMd5().startsWith("d1"));
        assertTrue(picked.get(1).getPhotoInfo().getMd5().startsWith("d1"));
        // The photo that was first now comes second, so the result keeps the strip's order rather
        // than the grid's.
        assertEquals(first, picked.get(1).getPhotoInfo().getMd5());
    }
}
