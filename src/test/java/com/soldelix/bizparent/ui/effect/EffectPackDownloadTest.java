/*
 * Follows one effect pack from download to extraction without any screen. The ServerReplacement
 * serves a category-1 video pack and returns its md5. An EffectItem is pointed at the pack's zip
 * URL and given the unzip dir and zip file EffectManager would use. After checkAndStartDownload,
 * the test polls isProcessing while draining the main looper. The item must then report success,
 * its unzip dir must hold params.json and config.json, and the zip's computed MD5 must equal the
 * md5 the server returned.
 */
package com.soldelix.bizparent.ui.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.soldelix.bizgroup.model.EffectItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.URI;

import app.base.display.AppProperties;
import app.network.config.server.url.ServerConfig;
import server.ServerReplacement;

/** A pack the server replacement makes, downloaded and unlocked with the engine stand-in's key. */
@RunWith(RobolectricTestRunner.class)
public class EffectPackDownloadTest {
    /**
     * A new server for each test; tearDown stops it.
     */
    private final ServerReplacement server = new ServerReplacement();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsThePackAndUnzipsWhatTheEngineLoads() throws Exception {
        // Listens on BASE_URL's port so the zip URL resolved below reaches it.
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        String md5 = server.addEffectPack(1, EffectItem.TYPE_VIDEO, "Spring");
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Free storage, which okdownload checks before it writes (Robolectric reports none).
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        AppProperties.init(RuntimeEnvironment.getApplication(), "key");
        EffectItem item = new EffectItem();
        item.setMd5(md5);
        // The zip is fetched from /files/effect-<category>-<name>.zip on the server's base URL,
        // here effect-1-Spring.zip.
        item.setPath(URI.create(ServerConfig.BASE_URL).resolve("/files/effect-1-Spring.zip").toString());
        // Where EffectManager puts a pack: <cacheDir>/<md5> and <cacheDir>/<md5>.zip.
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        item.setUnZipPath(new File(cache, md5).getPath());
        item.setZipFile(new File(cache, md5 + ".zip"));

        item.checkAndStartDownload();
        // Processing ends once the zip is extracted (isSucceed already holds while it extracts).
        for (int i = 0; i < 1000 && item.isProcessing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(item.isSucceed());
        assertTrue(new File(item.getUnZipPath(), "params.json").isFile());
        assertTrue(new File(item.getUnZipPath(), "config.json").isFile());
        // The md5 that addEffectPack returned is the MD5 of the zip's bytes, so the downloaded
        // file must match it exactly.
        assertEquals(md5, com.soldelix.tonot.common.utils.FileUtils.computeMd5(item.getZipFile()));
    }
}
