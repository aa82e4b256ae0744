/*
 * Saves a person through PersonClassDialog with account personclass. Group 4 named Mia and cloud
 * contact c9 are seeded into the user's stores before the dialog opens. The class field first
 * shows the group's stored name. The test then sets a class name and a JSON array of selected ids,
 * which the dialog turns into the album names shown. On commit, the new name is stored on group 4,
 * the group's linked cloud ids are saved, onSaved fires and the dialog closes.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;
import app.cloud.storage.GroupInfo;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;

@RunWith(RobolectricTestRunner.class)
public class PersonClassDialogTest {

    /**
     * Up to 500 rounds of about 10 ms, roughly 5 s, sleeping before each idle.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savingAPersonKeepsTheClassNameAndTheLinkedAlbums() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        AccountInfo account = new AccountInfo();
        account.setUid("personclass");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        GroupInfo group = new GroupInfo();
        group.setGroupId(4);
        group.setName("Mia");
        AppDataHub.getInstance().getGroupDao().insert(group);
        CloudContact album = new CloudContact();
        album.setId("c9");
        album.setName("Class 2 album");
        // Stored through the photo dao so the dialog can resolve id c9 to its album name.
        AppDataHub.getInstance().getPhotoDao().save(album);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] saved = new boolean[1];
        // Only onSaved is observed; the other callbacks are left empty.
        PersonClassDialog dialog = new PersonClassDialog(activity, 4, new PersonClassDialog.PersonClassCallback() {
            public void onSubmit(String names) { }
            public void onPersonSelected(int personId) { }
            public void onClassSelected(String className) { }
            public void onSaved() { saved[0] = true; }
        });
        dialog.show();
        TextView classView = dialog.findViewById(R.id.tv_class);
        TextView names = dialog.findViewById(R.id.tv_name);
        // Polls because the class field is filled from group 4's stored name only after show.
        await(() -> "Mia".contentEquals(classView.getText()));

        dialog.setClassName("Class 2");
        // Ids are passed as a JSON array string.
        dialog.setSelectedIds("[\"c9\"]");
        // The names field is expected to show c9's stored name, "Class 2 album".
        await(() -> "Class 2 album".contentEquals(names.getText()));
        dialog.findViewById(R.id.tv_commit).performClick();
        await(() -> saved[0]);
        assertEquals("Class 2", AppDataHub.getInstance().getGroupDao().findByGroupId(4).getName());
        // The album dao now links group 4 to exactly c9.
        assertEquals(Arrays.asList("c9"), AppDataHub.getInstance().getAlbumDao().findCloudIdsByGroupId(4));
        assertFalse(dialog.isShowing());
    }
}
