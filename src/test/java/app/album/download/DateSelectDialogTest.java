/*
 * Opens DateSelectDialog on a bare Activity with a given type and stores the date its callback
 * delivers in the one-slot chosen array. That array is null at the start of each test because
 * JUnit builds a new instance for each test. Type 107 must be titled "Select birthday" and report
 * today's date on Done; type 110 is closed through tv_right and must report nothing.
 */
package app.album.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

import app.base.display.AppProperties;

/** A page's date through the date dialog (a birthday: up to today, Done reports it). */
@RunWith(RobolectricTestRunner.class)
public class DateSelectDialogTest {
    /**
     * An array so the lambda can write into it; the slot stays null until the callback runs.
     */
    private final Date[] chosen = new Date[1];

    private DateSelectDialog show(int type) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppProperties.init(activity.getApplication(), "key");
        DateSelectDialog dialog = new DateSelectDialog(activity, type, date -> chosen[0] = date);
        dialog.show();
        // Idling lets the work that show posts finish before views are looked up.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void doneReportsThePickedBirthday() {
        DateSelectDialog dialog = show(107);
        assertEquals("Select birthday", ((TextView) dialog.findViewById(app.res2.ResId.tv_person_title)).getText().toString());
        dialog.findViewById(app.res2.ResId.tv_done).performClick();
        Calendar today = Calendar.getInstance();
        Calendar picked = Calendar.getInstance();
        picked.setTime(chosen[0]);
        // Comparing only the year and day of year ignores the time of day the dialog's date
        // carries.
        assertEquals(today.get(Calendar.YEAR), picked.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelReportsNothing() {
        DateSelectDialog dialog = show(110);
        dialog.findViewById(app.res2.ResId.tv_right).performClick();
        assertNull(chosen[0]);
        assertFalse(dialog.isShowing());
    }
}
