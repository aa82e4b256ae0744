/*
 * Drives a type-8 album-page publish record from its detail screen into the preview screen, then
 * checks the page image the preview draws. Setup order matters: the image loader and routes are
 * registered before ARouter starts, and the replacement server is started on the base URL's port
 * before the trial login. The template's zip is written and unpacked before the record is stored.
 * The same preview activity is then opened a second time with a diff rendered for a red photo. The
 * test checks that the same spot of the page turns red.
 */
package com.soldelix.bizalbum.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.bizgroup.model.PublishAlbumItem;
import com.soldelix.bizparent.ui.upload.UploadDetailActivity;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.ParentApplication;
import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.uibase.util.ItemRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.album.AlbumResourceItem;
import app.album.BitmapLoader;
import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.dao.relation.Entity;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.network.config.server.url.ServerConfig;
import app.pack.AlbumPackManager;
import app.service.ServiceManager;
import server.ServerReplacement;

/** An album-page record's detail opens /album/preview, which shows the rendered page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreViewActivityTest {
    private final ServerReplacement server = new ServerReplacement();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper and sleeps 10 ms per round for at most 300 rounds, then asserts the
     * condition.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void albumPageRecordOpensThePreview_whichShowsTheRenderedPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        // Routes are registered before ARouter.init, so the detail screen's navigation to
        // /album/preview can be resolved.
        ParentApplication.registerRoutes();
        ARouter.init(app);
        // The server listens on the port of ServerConfig.BASE_URL, so the login on the next line
        // and the pack lookup reach it.
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(RetrofitClient.instance()
                .createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst()));
        // Native graphics loads its Java classes on first use: done here, on the test thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).eraseColor(Color.WHITE);
        // the template downloaded earlier: its zip in the cache by md5, unpacked
        String tpl = server.addAlbumTemplate("Spring");
        AlbumItem pack = AlbumPackManager.getInstance().getAlbumsByIds(Collections.singleton(tpl)).get(0);
        // The server's archive bytes are written where the pack keeps its zip, before the pack
        // unpacks it.
        Files.write(pack.getZipFile().toPath(), server.file("album-" + tpl + ".zip"));
        pack.unZip();
        // The test polls until the pack reports success before any page is drawn.
        await(pack::isSucceed);

        Entity child = new Entity("c1");
        child.setNickname("Ann");
        // The child c1 stored here is the one id named in the record's child list.
        DataCenter.getAccountStorage().getEntityStore().insertOrReplace(Collections.singletonList(child));
        PublishInfo info = new PublishInfo();
        info.setType(8);
        // The remark is the JSON of an album item naming order o1, sheet s1, the template and page
        // p1.
        info.setRemark(GsonUtils.getGson().toJson(new PublishAlbumItem("Spring", 0, "o1", "s1", tpl, "p1", 400, 800, "", 1, 0)));
        info.setCreateDate(System.currentTimeMillis());
        info.setChildIds(new ArrayList<>(Collections.singletonList("c1")));
        info.setResourceList(new ArrayList<>());
        DataCenter.getAccountStorage().getPublishStore().insert(info);
        // The record's id is read after insert, and type 8 is passed along with it.
        Activity detail = Robolectric.buildActivity(UploadDetailActivity.class,
                UploadDetailActivity.createIntent(app, info.getId(), 8)).setup().get();
        // The test clicks only once the avatar is visible.
        await(() -> detail.findViewById(R.id.avatar).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.avatar).performClick();
        // peek leaves the started intent in place, so getNextStartedActivity below still returns
        // it.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreViewActivity.class.getName(), intent.getComponent().getClassName());
        // the rows an album page screen left for its edit screens
        ItemRepository.setItems(Collections.singletonList(new SingleDetailItem()));
        Activity preview = Robolectric.buildActivity(PreViewActivity.class, intent).setup().get();
        ImageView image = preview.findViewById(R.id.image);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        // the page's layout drawn: its photo frame on the white sheet
        Bitmap page = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // (2, 2) lies at the sheet's corner, which stays white.
        assertEquals(Color.WHITE, page.getPixel(2, 2));
        assertNotEquals(Color.WHITE, page.getPixel(page.getWidth() / 2, page.getHeight() / 3));
        // The edit button is hidden on the preview opened from a record.
        assertEquals(View.GONE, preview.findViewById(R.id.tv_edit).getVisibility());

        // The record went to that one preview; the editor's Preview, opened next, shows
        // its intent's page with the photo put in the slot
        File photo = new File(app.getCacheDir(), "red.png");
        // A 40×40 red PNG in the cache dir, whose path fills the slot img1.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the editor's diff, made off the main thread as the editor makes it
        AtomicReference<String> diff = new AtomicReference<>();
        // The result goes into an AtomicReference so the test thread can read what the worker
        // thread wrote; await polls it.
        new Thread(() -> diff.set(BitmapLoader.INSTANCE.renderPage(tpl, "c1", "s1", "p1",
                Collections.singletonList(new AlbumResourceItem("img1", true, "", photo.getPath())), null, false, 0))).start();
        await(() -> diff.get() != null);
        Activity editorPreview = Robolectric.buildActivity(PreViewActivity.class,
                PreViewActivity.Companion.createIntent(app, "o1", "s1", tpl, "c1", "p1", diff.get(), true)).setup().get();
        ImageView editorImage = editorPreview.findViewById(R.id.image);
        await(() -> editorImage.getDrawable() instanceof BitmapDrawable);
        Bitmap editorPage = ((BitmapDrawable) editorImage.getDrawable()).getBitmap();
        // The point sampled earlier, where the blank page was not white, is now red, so the photo
        // fills that region of the slot.
        assertEquals(Color.RED, editorPage.getPixel(editorPage.getWidth() / 2, editorPage.getHeight() / 3));
    }
}
