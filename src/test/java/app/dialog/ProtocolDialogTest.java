/*
 * Drives the consent dialog shown over a bare Robolectric activity. setUp counts confirm callbacks
 * in a field, so each test can check how often the listener fired. Agreeing stores the
 * user_protocol flag, closes the dialog and calls the listener once. Declining finishes the
 * activity through ActivityStack, records a process kill in the shadow and stores nothing.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.soldelix.appcommon.common.CommonWebViewActivity;
import com.soldelix.littlememory.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import app.base.display.ActivityStack;
import app.base.display.AppProperties;
import app.base.display.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogTest {
    private Activity activity;
    private ProtocolDialog dialog;
    /**
     * A counter, not a flag, so a second call would show up as 2.
     */
    private int confirmed;

    @Before
    public void setUp() {
        AppProperties.init(RuntimeEnvironment.getApplication(), "key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new ProtocolDialog(activity);
        dialog.setOnConfirmListener((d, which) -> confirmed++);
        // The dialog is shown before each test so findViewById reaches its content.
        dialog.show();
    }

    @Test
    public void agreeStoresConsentAndGoesOn() {
        TextView message = dialog.findViewById(R.id.message);
        // The message is Spanned text carrying exactly two clickable spans.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(message);
        // Read from the application's shadow, which records the activity that the first span
        // starts.
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://help.example/#/help7-memory", help.getStringExtra("url"));

        dialog.findViewById(R.id.tv_confirm).performClick();
        // With false as the default, an absent key counts as no consent.
        assertTrue(PrefUtils.getBoolean2("user_protocol", false));
        assertFalse(dialog.isShowing());
        assertEquals(1, confirmed);
    }

    @Test
    public void declineClosesTheAppWithoutConsent() {
        // Only activities on ActivityStack are expected to be finished by the cancel path, so this
        // one is added first.
        ActivityStack.getInstance().addActivity(activity);
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill of the current pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(PrefUtils.getBoolean2("user_protocol", false));
        assertEquals(0, confirmed);
    }
}
