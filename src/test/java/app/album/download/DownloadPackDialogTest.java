/*
 * Drives DownloadPackDialog against ServerReplacement with one template and the one font it names.
 * After trial login the pack managers look both up, and the test checks that the template's zip is
 * placed in the cache dir under its md5. The dialog must wait for a tap on positive, then fetch
 * the template before the font while its title counts them. The test idles the main looper until
 * the dismiss listener records getFinished, then checks that both packs succeeded and were
 * unzipped to the expected files.
 */
package app.album.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.network.config.server.url.ServerConfig;
import app.pack.AlbumPackManager;
import app.pack.FontPackManager;
import server.ServerReplacement;

/**
 * The order's template and its font, asked of the server, placed by md5 and downloaded one
 * after the other once the user agrees off Wi-Fi, then unzipped; the dialog closes finished, which
 * its dismiss listener reads as ChooseModeActivity's does.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPackDialogTest {
    /**
     * Serves the login, the pack lookups and the zip downloads on the port of
     * ServerConfig.BASE_URL; it is stopped after the test even if the test fails.
     */
    private final ServerReplacement server = new ServerReplacement();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsTemplateAndFontAfterConfirmOffWifi() throws Exception {
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        // The download library's provider is set up here before any download starts. The stats
        // registered next give "/" 2^20 blocks, with 2^19 of them free and available.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Free storage, which okdownload checks before it writes (Robolectric reports none).
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        LoginResponse login = RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst();
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(login));
        server.addAlbumFont("Kai");
        String templateId = server.addAlbumTemplate("Graduation", "Kai");

        List<AlbumItem> albums = AlbumPackManager.getInstance().getAlbumsByIds(Collections.singleton(templateId));
        List<FontItem> fonts = FontPackManager.getInstance().getFontsByNames(albums.get(0).getFontSet());
        assertEquals(1, fonts.size());
        // The zip path is the cache dir plus the template's md5 and ".zip", so the same pack
        // always maps to the same file.
        assertEquals(new File(app.getCacheDir(), albums.get(0).getMd5() + ".zip"), albums.get(0).getZipFile());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadPackDialog dialog = new DownloadPackDialog(activity, albums, fonts);
        List<Boolean> told = new ArrayList<>();
        // Each dismissal adds one entry to told, holding getFinished at that moment.
        dialog.setOnDismissListener(closed -> told.add(dialog.getFinished()));
        dialog.show();
        // Not on Wi-Fi: nothing starts before the user agrees.
        assertFalse(albums.get(0).isProcessing());
        dialog.findViewById(com.soldelix.littlememory.R.id.positive).performClick();
        // The template goes first, then the font; the title counts them.
        assertTrue(albums.get(0).isProcessing());
        assertFalse(fonts.get(0).isProcessing());
        assertEquals("Downloading 1 of 2",
                ((TextView) dialog.findViewById(com.soldelix.littlememory.R.id.title)).getText().toString());

        // Runs up to 1500 rounds of 10 ms, about fifteen seconds. Each round sleeps and then
        // idles, so callbacks that download threads post to the main looper get run.
        for (int i = 0; i < 1500 && told.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one dismissal, and it reported the dialog as finished.
        assertEquals(Collections.singletonList(true), told);
        assertTrue(albums.get(0).isSucceed());
        // A file inside the template's unzip dir shows the archive was extracted, not only
        // downloaded.
        assertTrue(new File(albums.get(0).getUnZipPath(), "layouts/p1").isFile());
        assertTrue(fonts.get(0).isSucceed());
        // getAbsolutePath returns the set of the pack's font files, here just Kai.ttf.
        assertEquals(Collections.singleton(new File(fonts.get(0).getUnZipPath(), "Kai.ttf").getPath()),
                fonts.get(0).getAbsolutePath());
    }
}
