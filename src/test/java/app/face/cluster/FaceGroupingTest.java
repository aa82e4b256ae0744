/*
 * Builds six 64×64 PNG pictures in a Camera folder under the app cache and runs them through
 * PhotoScanner and then FaceGroupManager. setUp initialises AppProperties and DataCenter, logs in
 * a test account and writes the files again for each test. scanAndGroup turns the grouped face
 * list into a map from file name to group. The first test groups with model paths set, and also
 * checks that a photo already stored is left out of the next scan; the second clears the paths and
 * expects every photo in group 0.
 */
package app.face.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.sensetime.faceapi.model.IFaceFeatureInfo;
import com.sensetime.faceapi.model.d_2;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizgroup.utils.PhotoScanner;
import com.soldelix.libgroup.model.FaceGroupItem;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.imageutil.GroupFileUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The unlicensed run last: a cluster made without a model stays the process's dead singleton.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FaceGroupingTest {
    /**
     * Static because JUnit makes a new instance for each test; it lets only the first setUp
     * register the AppDataHub component with the DataCenter singleton.
     */
    private static boolean registered;
    private File dir;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
        // Each setUp logs in an account with uid face before any storage DAO is reached.
        AccountInfo account = new AccountInfo();
        account.setUid("face");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        // Five alike pictures (a left-to-right ramp, each with its own mark) and one different.
        dir = new File(app.getCacheDir(), "Camera");
        dir.mkdirs();
        for (int n = 0; n < 6; n++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    // Brightness follows the column for the five alike pictures and the row for
                    // the other one; the largest value is 63 * 4 = 252, which still fits in one
                    // colour byte.
                    int v = (n < 5 ? x : y) * 4;
                    // Opaque grey with red, green and blue all equal to v, except that pixel (n,
                    // 0) loses its blue: in alike2 that pixel is red 8, green 8, blue 0. In other5
                    // that pixel is on row 0, where v is already 0, so its mark changes nothing.
                    bitmap.setPixel(x, y, 0xff000000 | v << 16 | v << 8 | (x == n && y == 0 ? 0 : v));
                }
            }
            // Names come out as alike0 to alike4 and other5, the keys the tests look up.
            try (FileOutputStream out = new FileOutputStream(new File(dir, (n < 5 ? "alike" : "other") + n + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The host's native graphics must first load on the test thread, not on a worker.
        BitmapFactory.decodeFile(new File(dir, "other5.png").getPath()).getPixels(new int[1], 0, 1, 0, 0, 1, 1);
    }

    // Runs the scan and the grouping; returns the app group of each photo by file name.
    private Map<String, Integer> scanAndGroup() {
        List<FaceGroupItem> files = PhotoScanner.scanFiles(Collections.singletonList(dir.getPath()),
                StorageManager.getInstance().getPhotoDao(), StorageManager.getInstance().getInvalidPhotoDao());
        assertEquals(6, files.size());
        List<IFaceFeatureInfo> faces = new ArrayList<>();
        // A dynamic proxy that answers every callback call with null, so grouping can report to it
        // without the test reacting.
        FaceGroupCallback callback = (FaceGroupCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FaceGroupCallback.class}, (proxy, method, args) -> null);
        FaceGroupManager.getInstance().groupFaces(files, faces, callback, new SparseArray<>(), new SparseBooleanArray(),
                new HashSet<>(), 20, 100, 300, true, true, 0.5f, 0.5f, 0.2f, 0.33f);
        Map<String, Integer> groups = new HashMap<>();
        for (IFaceFeatureInfo face : faces) {
            // Each face is keyed by the name of the file at f(), holding the value of g() that the
            // tests compare as group numbers.
            groups.put(new File(((d_2) face).f()).getName(), ((d_2) face).g());
        }
        // Six distinct names means every picture produced at least one face entry.
        assertEquals(6, groups.size());
        return groups;
    }

    @Test
    public void scanGroupsTheAlikeFacesTogetherAndTheOtherApart() {
        // What a passed licence check sets up.
        GroupFileUtils.initModelPaths();
        Map<String, Integer> groups = scanAndGroup();
        int group = groups.get("alike0.png");
        assertTrue(group >= 3);
        for (int n = 1; n < 5; n++) {
            assertEquals(group, (int) groups.get("alike" + n + ".png"));
        }
        assertNotEquals(group, (int) groups.get("other5.png"));

        // A photo already in t_photo is not scanned again.
        PhotoInfo photo = new PhotoInfo();
        // Recording other5's absolute path in the photo table, with any md5, is enough for the
        // next scan to leave that file out.
        photo.setMd5("m");
        photo.setPath(new File(dir, "other5.png").getAbsolutePath());
        StorageManager.getInstance().getPhotoDao().insertOrUpdate(photo);
        assertEquals(5, PhotoScanner.scanFiles(Collections.singletonList(dir.getPath()),
                StorageManager.getInstance().getPhotoDao(), StorageManager.getInstance().getInvalidPhotoDao()).size());
    }

    @Test
    public void withoutAPassedLicenceCheckNothingGroups() {
        GroupFileUtils.verifyModelPath = GroupFileUtils.clusterModelPath = GroupFileUtils.attributeModelPath = "";
        // With empty model paths every photo still comes back, but all six share group 0.
        assertEquals(Collections.singleton(0), new HashSet<>(scanAndGroup().values()));
    }
}
