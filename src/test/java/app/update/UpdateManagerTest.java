/*
 * Serves an APK from the server replacement and has UpdateManager download it. A matching md5 must
 * end in an install intent and a wrong one in an error toast. setUp prepares the okdownload
 * provider and fake free storage, and download polls the main looper until one of the two outcomes
 * appears.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.soldelix.littlememory.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

import app.base.display.AppProperties;
import app.network.config.server.url.ServerConfig;
import server.ServerReplacement;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private final ServerReplacement server = new ServerReplacement();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        // Creates okdownload's content provider, as an app launch would.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Free storage, which okdownload checks before it writes (Robolectric reports none).
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        AppProperties.init(app, "key");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Downloads the server's APK with the md5 given; the install intent, or null after the toast. */
    private Intent download(String md5) throws Exception {
        // Cleared so that a toast from an earlier call cannot end this loop at once.
        ShadowToast.reset();
        UpdateManager.getInstance().startDownload(ServerConfig.BASE_URL + "files/app.apk", md5);
        Intent install = null;
        // At most 500 rounds of a 10 ms sleep plus a looper idle, some 5 s of sleeping; it stops
        // as soon as an activity start or any toast appears.
        for (int i = 0; i < 500 && install == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        return install;
    }

    @Test
    public void theDownloadedApkGoesToTheInstallerOnlyWhenItsMd5Matches() throws Exception {
        // The real md5 of the served file: BigInteger with signum 1 reads the digest as positive,
        // and %032x pads it to 32 lowercase hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(server.file("app.apk"))));
        Intent install = download(md5);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        assertNull(download("0123456789abcdef0123456789abcdef"));
        assertEquals(app.getString(R.string.download_apk_md5_error), ShadowToast.getTextOfLatestToast());
    }
}
