/*
 * Tests the naming dialog for group 6, shown as a fragment dialog in a FragmentActivity. setUp
 * seeds account n1 with a named group 5 and an unnamed group 6, and registers and initialises
 * image loading before the dialog is shown. submit types into the name field and taps done, and
 * await polls a condition while idling the main looper. A valid name is trimmed and stored on
 * group 6 while its cover stays unchanged; an empty or taken name leaves the group unnamed.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupInfo;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;

@RunWith(RobolectricTestRunner.class)
public class GroupNameDialogTest {
    /**
     * Static, so AppDataHub is registered with DataCenter only once across the tests of this
     * class.
     */
    private static boolean registered;
    private GroupDao groups;
    private GroupNameDialog dialog;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
        // The Glide implementation is registered and initialised before any dialog that may load
        // covers.
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        AccountInfo account = new AccountInfo();
        account.setUid("n1");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        groups = AppDataHub.getInstance().getGroupDao();
        group(5, "Amy");
        group(6, null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // newInstance(6) targets the unnamed group, not Amy's group 5.
        dialog = GroupNameDialog.newInstance(6);
        dialog.show(activity.getSupportFragmentManager(), "");
        // DialogFragment.show commits a fragment transaction; idling runs it so getDialog()
        // returns the window.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void group(int id, String name) {
        GroupInfo info = new GroupInfo();
        info.setGroupId(id);
        info.setName(name);
        // Covers differ by id, so a cover left on group 6 can be told apart from group 5's.
        info.setCoverPath("/sdcard/cover" + id + ".jpg");
        groups.insert(info);
    }

    private void submit(String name) {
        // The widgets live in the fragment's Dialog window, so they are looked up there.
        Dialog window = dialog.getDialog();
        ((EditText) window.findViewById(R.id.et_name)).setText(name);
        window.findViewById(R.id.tv_add_done).performClick();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of about 10 ms, roughly 3 s, sleeping before each idle.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void namesTheNewPerson() throws Exception {
        boolean[] added = {false};
        dialog.setListener(() -> added[0] = true);
        // The spaces around the name are expected to be trimmed, since the stored name must equal
        // "Mia".
        submit(" Mia ");
        await(() -> added[0]);
        GroupInfo named = groups.findByGroupId(6);
        assertEquals("Mia", named.getName());
        assertEquals("/sdcard/cover6.jpg", named.getCoverPath());
        // isAdded false shows the fragment was dismissed after saving.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void refusesAnEmptyOrTakenName() throws Exception {
        // Whitespace only counts as empty; the toast is checked at once, without waiting.
        submit("   ");
        assertEquals("The name must not be empty", ShadowToast.getTextOfLatestToast());
        submit("Amy");
        // A taken name opens a further dialog; the wait ends once the latest dialog has a title
        // view.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals("Amy is already a name", title.getText().toString());
        // Both refusals leave group 6 without a name.
        assertNull(groups.findByGroupId(6).getName());
    }
}
