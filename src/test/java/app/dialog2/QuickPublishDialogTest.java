/*
 * Opens the time-filter dialog over a plain activity and picks the custom-range preset at adapter
 * position 6, which shows the date area. The pickers are found by their "year" tag inside the
 * start and end frames. With end year 2010, done shows the start-time toast, never calls the
 * callback and leaves the dialog open. With the end at the current year and the start at 2012,
 * done reports type 6 and the two dates.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.littlememory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import app.base.display.AppProperties;

/** The edit list's time filter: a custom range is refused while its start is after its end. */
@RunWith(RobolectricTestRunner.class)
public class QuickPublishDialogTest {

    @Test
    public void customRangeIsReportedOnlyOnceTheStartIsNotAfterTheEnd() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds type, start and end; a null at index 0 means the callback never ran.
        Object[] picked = new Object[3];
        QuickPublishDialog dialog = new QuickPublishDialog(activity, 0,
                (type, start, end) -> { picked[0] = type; picked[1] = start; picked[2] = end; }, null, null);
        dialog.show();
        RecyclerView presets = dialog.findViewById(R.id.rv);
        // The list is measured and laid out by hand so its view holders exist;
        // findViewHolderForAdapterPosition returns null for positions that were never laid out.
        presets.measure(1080, 1920);
        presets.layout(0, 0, 1080, 1920);
        presets.findViewHolderForAdapterPosition(6).itemView.performClick();
        // A visible date area shows that position 6 is the custom range.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_date).getVisibility());

        NumberPicker endYear = dialog.findViewById(R.id.fl_end).findViewWithTag("year");
        endYear.setValue(2010);
        dialog.findViewById(R.id.tv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.quick_publish_time_start), ShadowToast.getTextOfLatestToast());
        assertNull(picked[0]);
        assertTrue(dialog.isShowing());

        // The end goes back to the current year so that a start in 2012 comes before it.
        endYear.setValue(Calendar.getInstance().get(Calendar.YEAR));
        NumberPicker startYear = dialog.findViewById(R.id.fl_start).findViewWithTag("year");
        startYear.setValue(2012);
        dialog.findViewById(R.id.tv_done).performClick();
        // The reported type equals the chosen preset's position, 6.
        assertEquals(6, picked[0]);
        Calendar start = Calendar.getInstance();
        start.setTime((Date) picked[1]);
        assertEquals(2012, start.get(Calendar.YEAR));
        // The start date comes before the end date.
        assertTrue(((Date) picked[1]).before((Date) picked[2]));
    }
}
