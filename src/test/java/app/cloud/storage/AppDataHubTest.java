/*
 * Checks the per-user stores that setAccount opens. AppDataHub is registered with DataCenter once,
 * through a static flag, while AppProperties and DataCenter are initialised before every test. The
 * tests read the same rows through AppDataHub and through StorageManager, so both accessors must
 * reach the stores of the current account. One test covers the gallery database, photos and
 * groups. The other covers the scan-path choice under config key 1: its read-back in a new session
 * and the DCIM fallback for an empty list.
 */
package app.cloud.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.soldelix.bizgroup.model.ChoosePathItem;
import com.soldelix.bizgroup.storage.GroupConfigDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;

@RunWith(RobolectricTestRunner.class)
public class AppDataHubTest {
    /**
     * Static, so it outlives each test instance; registerComponent then runs once however many
     * tests run.
     */
    private static boolean registered;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
    }

    /**
     * A minimal account with only uid and token; each uid gets its own folder under the files dir.
     */
    private void signIn(String uid) {
        AccountInfo account = new AccountInfo();
        account.setUid(uid);
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
    }

    @Test
    public void setAccountOpensTheUsersGalleryDb() {
        signIn("g1");
        // Signing in alone creates the user's gallery.db under the uid's folder.
        assertTrue(new File(app.getFilesDir(), "g1/gallery.db").exists());

        PhotoInfo photo = new PhotoInfo();
        photo.setMd5("m1");
        photo.setPath("/sdcard/DCIM/a.jpg");
        AppDataHub hub = AppDataHub.getInstance();
        // The first save of md5 m1 reports one affected row.
        assertEquals(1, hub.getPhotoStore().insertOrUpdate(photo));
        photo.setPath("/sdcard/DCIM/b.jpg");
        // A second save of the same md5 updates the row.
        assertEquals(1, hub.getPhotoStore().insertOrUpdate(photo));
        // The updated path is visible through StorageManager's photo dao, so both accessors work
        // on one table.
        assertEquals("/sdcard/DCIM/b.jpg", StorageManager.getInstance().getPhotoDao().findByMd5("m1").getPath());

        GroupInfo group = new GroupInfo();
        group.setGroupId(7);
        group.setName("Ann");
        hub.getGroupDao().insert(group);
        assertEquals("Ann", hub.getGroupDao().findByGroupId(7).getName());
    }

    @Test
    public void chosenScanPathsAreKeptUnderKeyOne() {
        signIn("g2");
        GroupConfigDao config = StorageManager.getInstance().getGroupConfigDao();
        // A new user g2 starts with no stored choice.
        assertFalse(config.hasChoosePaths());
        List<ChoosePathItem> paths = Arrays.asList(new ChoosePathItem("Camera", "/sdcard/DCIM/Camera"));
        // Key 1 holds the choice as a JSON list; commit persists it so the next session can read
        // it.
        config.setConfigValue(1, GsonUtils.getGson().toJson(paths));
        config.commit();

        // A new session of the same user reads the stored choice back.
        signIn("g2");
        // The dao is fetched again after the second sign-in rather than reusing the old reference.
        List<ChoosePathItem> read = StorageManager.getInstance().getGroupConfigDao().getChoosePaths();
        assertEquals(1, read.size());
        assertEquals("/sdcard/DCIM/Camera", read.get(0).getPathName());

        // An empty choice still scans the public DCIM folder.
        config = StorageManager.getInstance().getGroupConfigDao();
        // Without a commit, this value is already visible to reads through the same dao.
        config.setConfigValue(1, "[]");
        // An empty list still counts as a stored choice.
        assertTrue(config.hasChoosePaths());
        assertEquals("DCIM", config.getChoosePaths().get(0).getName());
    }
}
