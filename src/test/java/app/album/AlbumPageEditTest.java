/*
 * Runs album page editing end to end against ServerReplacement. setUp logs in a trial account,
 * registers a font and a template that uses it, and fetches and unpacks both packs. The test then
 * renders a page with a photo and a text, merges the diff with an uploaded photo id and inflates
 * it, reads element rows from the diff, and finally drives TextEditDialog with a text that is too
 * long and one that is accepted. Background work is waited on through await, which keeps the main
 * looper running between polls.
 */
package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.bizgroup.model.UpdateDiffItem;
import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.libmediaeffect.widgets.LQImageGroup;
import com.soldelix.tonot.libmediaeffect.widgets.LQTextItem;
import com.soldelix.tonot.libmediaeffect.widgets.diff.LQWidgetDiff;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import app.album.database.ElementRelationInfo;
import app.album.download.TextEditDialog;
import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.DiffEncoder;
import app.core.album.engine.model.PageRenderer;
import app.network.config.server.url.ServerConfig;
import app.pack.AlbumPackManager;
import app.pack.FontPackManager;
import server.ServerReplacement;

/**
 * On the album engine stand-in: a photo and a text put into a page of a template
 * the server holds (its text over the page's limit refused), the page's diff merged for
 * publishing with the uploaded photo's id, and the page's element rows read back from a diff.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPageEditTest {
    /**
     * Started in setUp on the port of ServerConfig.BASE_URL, so the app's own network clients
     * reach it; stopped in tearDown.
     */
    private final ServerReplacement server = new ServerReplacement();
    /**
     * Rendering and row reads run here rather than on the test thread, which stays free to drive
     * the main looper inside await.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Application app;
    private String templateId;

    /**
     * Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper on each round.
     * The test fails if the condition still does not hold afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The pack's zip fetched where DownloadPackDialog's download puts it, then unpacked as a found zip is. */
    public static void fetch(Downloadable item, String url) throws Exception {
        // The bytes are written first so checkAndStartDownload finds the zip already in place. The
        // method returns only once the item reports success.
        try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(item.getZipFile())) {
            in.transferTo(out);
        }
        item.checkAndStartDownload();
        await(item::isSucceed);
    }

    /**
     * Waits through await rather than on get alone, so anything the task posts to the main looper
     * can run meanwhile. get then rethrows any exception the task raised.
     */
    private <T> T onWorker(Callable<T> task) throws Exception {
        Future<T> future = worker.submit(task);
        await(future::isDone);
        return future.get();
    }

    /**
     * The order of steps matters. The server must be running before trialLogin's blocking request,
     * templateId feeds getAlbumsByIds, and the album's font set feeds getFontsByNames.
     */
    private void setUp() throws Exception {
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        LoginResponse login = RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst();
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(login));
        server.addAlbumFont("Kai");
        templateId = server.addAlbumTemplate("Graduation", "Kai");
        // Index 0 is the one template registered above; the same holds for the fonts list below,
        // which holds its one font.
        List<AlbumItem> albums = AlbumPackManager.getInstance().getAlbumsByIds(Collections.singleton(templateId));
        List<FontItem> fonts = FontPackManager.getInstance().getFontsByNames(albums.get(0).getFontSet());
        fetch(albums.get(0), albums.get(0).getPath());
        fetch(fonts.get(0), fonts.get(0).getPath());
    }

    @After
    public void tearDown() {
        worker.shutdownNow();
        server.stop();
    }

    @Test
    public void photoAndTextGoIntoThePage_publishedWithTheUploadedPhoto_andTheTextDialogRefusesOverLimit() throws Exception {
        setUp();
        File photo = new File(app.getCacheDir(), "red.png");
        // A 40×30 solid red PNG in the cache dir gives the photo element a real file path.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<AlbumResourceItem> items = new ArrayList<>();
        // The text element carries its text "Ann" in the slot where the photo carries its md5, and
        // has no path. The element rows read later report that text as the md5.
        items.add(new AlbumResourceItem("img1", true, "md5-red", photo.getPath()));
        items.add(new AlbumResourceItem("txt1", false, "Ann", null));
        // Renders page p1 of the template with both items and no earlier diff, returning the
        // page's diff string.
        String diff = onWorker(() -> PageRenderer.render$default(PageRenderer.INSTANCE, templateId, "u1", "s1", "p1",
                items, null, false, 0, 192, null));

        // Publishing swaps the photo's path for its uploaded id (AlbumPublishSender's merger).
        String published = new DiffEncoder().mergeDiff(
                Collections.singletonList(new UpdateDiffItem("img1", "res-9", photo.getPath())), diff, templateId, "p1", 1);
        // Inflating the merged diff shows that the photo element now holds "res-9" as its
        // background instead of the file path, while the text stays as entered.
        LQWidgetDiff widgetDiff = LQWidgetDiff.GenDiff(templateId, 1, "p1", published.getBytes());
        LQImageGroup edited = widgetDiff.inflate();
        assertEquals("res-9", edited.findItem("img1").getBackground());
        assertEquals("Ann", ((LQTextItem) edited.findItem("txt1")).getText());
        widgetDiff.release();

        // An order's page read back from the diff: both elements edited, the text in md5.
        List<ElementRelationInfo> infos = onWorker(() ->
                BitmapLoader.INSTANCE.createElementInfos("o1", "u1", templateId, 1, "s1", "p1", diff));
        // There are two rows, in item order. The photo row is marked edited (1). The text row
        // carries "Ann" as its md5 and "Name" as its hint; the test never sets that hint, so it
        // comes from the template.
        assertEquals(2, infos.size());
        assertEquals(1, infos.get(0).getEdited());
        assertEquals("Ann", infos.get(1).getMd5());
        assertEquals("Name", infos.get(1).getHint());

        // A text longer than the page's limit renders nothing.
        items.set(1, new AlbumResourceItem("txt1", false, "Annabelle Lee", null));
        // With "Annabelle Lee" (13 characters) in place of "Ann" and the earlier diff passed in,
        // rendering returns null. This places the page's limit somewhere between 3 and 12
        // characters.
        assertNull(onWorker(() -> PageRenderer.render$default(PageRenderer.INSTANCE, templateId, "u1", "s1", "p1",
                items, diff, false, 0, 192, null)));

        // The text dialog (one JVM per class, the packs unpacked once): too long is refused.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> confirmed = new ArrayList<>();
        TextEditDialog dialog = new TextEditDialog(activity, confirmed::add);
        dialog.show();
        // Binding ties the dialog to element txt1 on page p1.
        ElementRelationInfo info = new ElementRelationInfo(templateId, "s1", "p1", "e1", "txt1", 0, 100);
        dialog.bindRelationInfo(info);
        // The dialog is on screen before it is typed in: OK posts the text check's outcome to
        // its text view, which takes a window.
        await(() -> TextEditDialog.getEditText(dialog).isAttachedToWindow());
        TextEditDialog.getEditText(dialog).setText("Annabelle Lee");
        // OK with the long text shows a toast and reports nothing. The toast is awaited because
        // the outcome is posted.
        dialog.findViewById(R.id.tv_ok).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The text is too long", ShadowToast.getTextOfLatestToast());
        assertTrue(confirmed.isEmpty());

        // The short text passes the check and reaches the callback, which is also awaited because
        // it is posted.
        TextEditDialog.getEditText(dialog).setText("Ann");
        dialog.findViewById(R.id.tv_ok).performClick();
        await(() -> !confirmed.isEmpty());
        assertEquals("Ann", confirmed.get(0));
    }
}
