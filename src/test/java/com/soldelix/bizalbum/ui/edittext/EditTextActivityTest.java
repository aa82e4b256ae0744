package com.soldelix.bizalbum.ui.edittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.bizalbum.model.ListDetailItem;
import com.soldelix.bizalbum.model.ListDetailTitleItem;
import com.soldelix.bizalbum.ui.preview.LQEffectViewActivity;
import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.libmediaeffect.LQEffectRenderer;
import com.soldelix.tonot.libmediaeffect.LQEffectView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.album.database.AlbumDatabaseManager;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.download.TextEditDialog;
import app.album.AlbumPageEditTest;
import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.network.config.server.url.ServerConfig;
import app.pack.AlbumPackManager;
import app.pack.FontPackManager;
import server.ServerReplacement;

/**
 * EditTextActivity, started as ListDetailActivity starts it in common mode, and its drag preview
 * (which opens LQEffectViewActivity, whose Done returns the page's diff), on the
 * cover page of an order the server replacement holds.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {
    private final ServerReplacement server = new ServerReplacement();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void textEditedInTheList_savedByTheme_andThePreviewReturnsThePageDiff() throws Exception {
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        LoginResponse login = RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst();
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(login));
        server.addAlbumFont("Kai");
        String album = server.addAlbumTemplate("Graduation", "Kai");
        String order = server.addAlbumOrder("sc1", "c1", "u1", "Ann", album, System.currentTimeMillis() + 86400000L);
        AlbumItem albumItem = AlbumPackManager.getInstance().getAlbumsByIds(Collections.singleton(album)).get(0);
        FontItem font = FontPackManager.getInstance().getFontsByNames(albumItem.getFontSet()).get(0);
        AlbumPageEditTest.fetch(albumItem, albumItem.getPath());
        AlbumPageEditTest.fetch(font, font.getPath());

        // The order's cover page and its photo and name elements in album.db, theme "cover".
        AlbumDatabaseManager db = AlbumDatabaseManager.instance;
        db.init("c1", true);
        PageInfo page = new PageInfo(album, "s1", "p1", 0, 0, "Cover", "cover", 1, 1);
        page.setOrderId(order);
        page.setUserId("u1");
        page.setWidth(600);
        page.setHeight(800);
        db.getPageRelationDao().insert(page);
        List<ElementRelationInfo> rows = new ArrayList<>();
        for (ElementRelationInfo e : Arrays.asList(new ElementRelationInfo(album, "s1", "p1", "e0", "img1", 0, 0),
                new ElementRelationInfo(album, "s1", "p1", "e1", "txt1", 1, 100))) {
            e.setOrderId(order);
            e.setUserId("u1");
            rows.add(e);
        }
        db.getElementRelationDao().insertAll(rows);
        page = db.getPageRelationDao().findByTheme("cover").get(0);
        ArrayList<ElementRelationInfo> elements = new ArrayList<>(db.getElementRelationDao().getElementsByPage(order, "u1", album, "s1", "p1"));
        List<Object> items = Arrays.asList(new ListDetailTitleItem("Ann", page),
                new ListDetailItem("s1", "Cover", order, album, "u1", elements, page));

        // ListDetailActivity's start in common mode: its rows, action 0, the theme, the publish key.
        EditTextActivity screen = Robolectric.buildActivity(EditTextActivity.class,
                EditTextActivity.intentBuilder.createCommonIntent(app, items, 0, true, "cover", "c1")).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);

        // The name element's row: its text view opens the text dialog; the confirmed name is drawn
        // into the page and saved for every page of the theme.
        ViewGroup desc = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_desc);
        desc.getChildAt(0).performClick();
        TextEditDialog dialog = (TextEditDialog) ShadowDialog.getLatestDialog();
        // The dialog is on screen before it is typed in: OK posts the text check's outcome to
        // its text view, which takes a window.
        await(() -> TextEditDialog.getEditText(dialog).isAttachedToWindow());
        TextEditDialog.getEditText(dialog).setText("Bob");
        dialog.findViewById(R.id.tv_ok).performClick();
        // The page's diff and the name element are written by two tasks that run side by side.
        await(() -> {
            String diff = db.getPageRelationDao().getDiff(order, "u1", album, "s1", "p1");
            return diff != null && diff.contains("Bob")
                    && "Bob".equals(db.getElementRelationDao().getElementsByPage(order, "u1", album, "s1", "p1").get(1).getMd5());
        });
        assertEquals(1, db.getElementRelationDao().getElementsByPage(order, "u1", album, "s1", "p1").get(1).getEdited());

        // The drag preview opens the page in the effect view; Done hands back its diff.
        screen.findViewById(R.id.drag_preview).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<LQEffectViewActivity> controller = Robolectric.buildActivity(LQEffectViewActivity.class, open).create();
        LQEffectViewActivity preview = controller.get();
        // Robolectric gives the GL view no surface: its GL thread is told of one, as the window would.
        LQEffectView view = preview.findViewById(R.id.image);
        LQEffectRenderer renderer = (LQEffectRenderer) (GLSurfaceView.Renderer) ReflectionHelpers.getField(view, "mRenderer");
        view.queueEvent(() -> renderer.onSurfaceCreated(null, null));
        controller.start().resume().visible();
        await(() -> ReflectionHelpers.getField(preview, "scene") != null);
        preview.findViewById(R.id.tv_done).performClick();
        await(preview::isFinishing);
        Intent result = shadowOf(preview).getResultIntent();
        assertTrue(result.getStringExtra("diff").contains("Bob"));
        shadowOf(screen).receiveResult(open, -1, result);
        await(() -> result.getStringExtra("diff").equals(db.getPageRelationDao().getDiff(order, "u1", album, "s1", "p1")));
    }
}
