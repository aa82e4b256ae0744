/*
 * Files are placed under external storage and read permission is granted, then ChoosePathActivity
 * is opened. Only the two folders holding images are expected in the list. The test taps Camera
 * and then Save, and checks that the screen finishes and that the group config DAO stores Camera
 * but not Pictures. Setup order matters: the image loader, hub and account are in place and the
 * files exist before the activity is built.
 */
package com.soldelix.appcommon.ui.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.ChoosePathItem;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.display.AppProperties;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;
import com.soldelix.libimage.GlideImageLoader;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;

@RunWith(RobolectricTestRunner.class)
public class ChoosePathActivityTest {

    /**
     * Creates an empty file at path under the external storage root, making parent folders as
     * needed.
     */
    private static void media(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    @Test
    public void listsTheAlbumFoldersAndStoresTheChoiceUnderKeyOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        // Another test in the same sandbox may already have registered the hub, which makes this
        // call throw. The exception is ignored because the registration is still in effect.
        try {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        } catch (RuntimeException alreadyRegisteredByAnotherTestOfThisSandbox) {
            // the hub stays registered
        }
        AccountInfo account = new AccountInfo();
        account.setUid("paths");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        media("DCIM/Camera/a.jpg");
        media("Pictures/b.png");
        // Documents holds only a text file and .thumbs is a dot folder. Neither is expected in the
        // list checked below.
        media("Documents/c.txt");
        media(".thumbs/d.jpg");
        // Granted before the activity is built, so the folder scan can read storage during setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ChoosePathActivity screen = Robolectric.buildActivity(ChoosePathActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Polls up to 300 times, 10 ms apart, until the adapter holds any items.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> names = new ArrayList<>();
        for (Object item : ((ChooseAlbumAdapter) list.getAdapter()).getData()) {
            names.add(((ChoosePathItem) item).getName());
        }
        // Exactly two entries: one each for Camera and Pictures.
        assertEquals(2, names.size());
        assertTrue(names.contains("Camera") && names.contains("Pictures"));

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Found by name rather than a fixed position, because the list order is not asserted.
        list.findViewHolderForAdapterPosition(names.indexOf("Camera")).itemView.performClick();
        ViewGroup toolbar = screen.findViewById(R.id.tool_bar);
        // Clicks every direct toolbar child labelled "Save". If none exists, the isFinishing check
        // below fails.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && "Save".contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
        // No looper idling is needed here: Save finishes the screen during the click.
        assertTrue(screen.isFinishing());
        List<String> chosen = new ArrayList<>();
        for (ChoosePathItem item : StorageManager.getInstance().getGroupConfigDao().getChoosePaths()) {
            chosen.add(item.getName());
        }
        assertTrue(chosen.contains("Camera"));
        assertTrue(!chosen.contains("Pictures"));
    }
}
