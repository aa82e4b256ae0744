/*
 * Checks the app.base.display helpers on Robolectric after AppProperties.init: dp conversion,
 * string and version lookup, boolean preferences that return their default until written, and
 * ActivityStack.finishAbove, which finishes the activities added after the named one.
 */
package app.base.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    /**
     * Each test starts with AppProperties set up on the Robolectric application.
     */
    @Before
    public void setUp() {
        AppProperties.init(RuntimeEnvironment.getApplication(), "key");
    }

    @Test
    public void appContextConvertsUnitsAndReadsResources() {
        float density = AppProperties.getInstance().getDensity();
        // The result is dp times density, rounded; for example a density of 1.5 gives 15.
        assertEquals(Math.round(10 * density), AppUtils.dp2px(10));
        assertEquals("Little Memory", AppUtils.getString2(app.res.StringRes.app_name));
        assertEquals("1.0", AppUtils.getVersionName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void preferencesKeepBooleans() {
        // While the key is unset, the default true comes back; once false is written, the stored
        // value wins over the default.
        assertTrue(PrefUtils.getBoolean2("guide", true));
        PrefUtils.putBoolean2("guide", false);
        assertFalse(PrefUtils.getBoolean2("guide", true));
    }

    @Test
    public void activityStackFinishesEverythingAboveTheNamedScreen() {
        Activity home = Robolectric.buildActivity(Activity.class).create().get();
        Activity edit = Robolectric.buildActivity(EditScreen.class).create().get();
        ActivityStack stack = ActivityStack.getInstance();
        stack.addActivity(home);
        stack.addActivity(edit);
        // Names home's class, so edit, which was added after it, is finished and leaves the stack,
        // while home stays.
        stack.finishAbove("Activity");
        assertTrue(edit.isFinishing());
        assertFalse(home.isFinishing());
        assertFalse(stack.containsActivity("EditScreen"));
    }

    /**
     * A public static nested class with a no-argument constructor, so Robolectric can instantiate
     * it; its class name differs from home's.
     */
    public static class EditScreen extends Activity {
    }
}
