/*
 * Tests SmartLayout's range selection inside a plain Robolectric Activity. The item lists mix
 * day-header strings and PhotoInfo rows; two taps mark a range's ends, tv_done opens a confirm
 * dialog, and its tv_confirm hands the chosen rows and a mode to the SelectionListener. The first
 * test taps the later end first and expects the range back newest first, with its headers. The
 * second test cancels a range and expects the next start tap not to pair with the stale one.
 * Delivery may come later on the main looper, so each test polls until the listener has run.
 */
package com.soldelix.bizalbum.ui.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.soldelix.bizgroup.BizIds;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.display.AppProperties;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.res2.ResId;
import app.service.ServiceManager;

/** Smart picks — a range of photos picked end first in SmartLayout fills the pages. */
@RunWith(RobolectricTestRunner.class)
public class SmartLayoutTest {
    /**
     * Only path and time are set; time is in milliseconds, and the tests build it from whole days.
     */
    private static PhotoInfo photo(String path, long time) {
        PhotoInfo info = new PhotoInfo();
        info.setPath(path);
        info.setTime(time);
        return info;
    }

    /** An activity of the app, started with its image loader ready. */
    private static Activity startActivity() {
        // setup() takes the activity through create, start and resume, so it has a window before a
        // layout is set as its content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppProperties.init(activity.getApplication(), "key");
        DataCenter.getInstance().init(activity.getApplication());
        // The loader class is registered first, and then the instance the ServiceManager returns
        // is initialised with default display options.
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(activity.getApplication(), DisplayOptions.createDefault());
        return activity;
    }

    @Test
    public void rangePickedBackwardsIsLoadedNewestFirst() throws Exception {
        Activity activity = startActivity();
        // One day is 24 × 60 × 60 × 1000 = 86,400,000 ms. a falls on day 10, b one minute later on
        // the same day, and c on day 12.
        long day = 86_400_000L;
        PhotoInfo a = photo("/a.jpg", 10 * day), b = photo("/b.jpg", 10 * day + 60_000), c = photo("/c.jpg", 12 * day);
        // Positions: 0 "day 10", 1 a, 2 b, 3 "day 12", 4 c.
        List<Object> items = Arrays.asList("day 10", a, b, "day 12", c);
        List<Object> chosen = new ArrayList<>();
        // A one-element array lets the anonymous listener store the mode it is given.
        int[] mode = new int[1];
        SmartLayout layout = new SmartLayout(activity);
        activity.setContentView(layout);
        layout.setListener(new SmartLayout.SelectionListener() {
            @Override public void onListSelected(List<?> list, int day1) { chosen.addAll(list); mode[0] = day1; }
            @Override public void onPhotoClicked(PhotoInfo photoInfo) { }
        });
        layout.showPhotosAt(items, a);
        // c, at position 4, is tapped first and b, at position 2, second, so the range is picked
        // end first.
        layout.onItemClick(4);
        layout.onItemClick(2);
        layout.findViewById(ResId.tv_done).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(BizIds.tv_confirm).performClick();
        // Polls at most 50 rounds of 20 ms, about one second in all, and stops as soon as the
        // listener has filled chosen.
        for (int i = 0; i < 50 && chosen.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(101, mode[0]);
        // Four rows: a header at 0, c at 1 and b at 3. That is the range from b to c with headers,
        // newest first, and a, older than b, is left out.
        assertEquals(4, chosen.size());
        assertTrue(chosen.get(0) instanceof String);
        assertEquals(Arrays.asList(c, b), Arrays.asList(chosen.get(1), chosen.get(3)));
    }

    @Test
    public void aRangeCancelledThenStartedAgain_takesTheFirstTapAsItsStart() throws Exception {
        Activity activity = startActivity();
        long day = 86_400_000L;
        // Positions: 0 "day 10", 1 a, 2 "day 11", 3 b, 4 c.
        PhotoInfo a = photo("/a.jpg", 10 * day), b = photo("/b.jpg", 11 * day), c = photo("/c.jpg", 12 * day);
        List<Object> items = Arrays.asList("day 10", a, "day 11", b, c);
        List<Object> chosen = new ArrayList<>();
        SmartLayout layout = new SmartLayout(activity);
        activity.setContentView(layout);
        layout.setListener(new SmartLayout.SelectionListener() {
            @Override public void onListSelected(List<?> list, int day1) { chosen.addAll(list); }
            @Override public void onPhotoClicked(PhotoInfo photoInfo) { }
        });
        layout.showPhotosAt(items, a);
        // A tap on a starts a range, and cancel throws it away before the list is shown again.
        layout.onItemClick(1);
        layout.findViewById(ResId.tv_cancel).performClick();
        layout.showPhotosAt(items, a);
        layout.onItemClick(3);
        // After the cancel, a single tap on b is only a start, so Done stays hidden; it appears
        // only on the second tap.
        assertEquals(View.GONE, layout.findViewById(ResId.tv_done).getVisibility());
        layout.onItemClick(4);
        assertEquals(View.VISIBLE, layout.findViewById(ResId.tv_done).getVisibility());
        layout.findViewById(ResId.tv_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(BizIds.tv_confirm).performClick();
        for (int i = 0; i < 50 && chosen.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The first photo is c and the last is b, so the range is b..c. a, the cancelled start, is
        // not part of it.
        assertEquals(Arrays.asList(c, b), Arrays.asList(chosen.get(1), chosen.get(chosen.size() - 1)));
    }
}
