/*
 * Runs SpeedyEditActivity against a server started on BASE_URL's port. Setup logs in, adds a
 * school whose entities the account storage then loads, and adds a template, font and order. It
 * writes the order's pages through AlbumCommitPresenter and builds the activity's rows through
 * ListDetailPresenter before launching. The test checks the title and text rows, clicks a gallery
 * photo into the selected page's photo element, chooses the group picker's first entry, confirms a
 * smart range, and runs the one-tap update dialog. Every step is observed through the album
 * database, view text or toasts.
 */
package com.soldelix.bizalbum.ui.speedyedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.model.EditTitleItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.bizalbum.ui.albumcommit.AlbumCommitPresenter;
import com.soldelix.bizalbum.ui.albumcommit.AlbumCommitView;
import com.soldelix.bizalbum.ui.listdetail.ListDetailPresenter;
import com.soldelix.bizalbum.ui.listdetail.ListDetailView;
import com.soldelix.bizalbum.ui.smart.SmartLayout;
import com.soldelix.bizgroup.BizIds;
import com.soldelix.bizgroup.dialog.SmartAlbumDialog;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.uibase.CopyOnWriteList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import album.order.api.AlbumApi;
import app.album.database.AlbumDatabaseManager;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.download.CheckAlbumDialog;
import app.album.download.ResourceRetainDialog;
import app.album.AlbumPageEditTest;
import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.checkalbum.CheckAlbumDataSource;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupAlbumSource;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.network.config.server.url.ServerConfig;
import app.pack.AlbumPackManager;
import app.pack.FontPackManager;
import app.service.ServiceManager;
import server.ServerReplacement;

/**
 * The speedy editor opened as ListDetailActivity opens it, on an order the server holds,
 * with photos in the gallery database: a picked photo fills the selected page, the group picker
 * names the photo list, smart picks are applied and the one-tap dialog marks empty texts done.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedyEditTest {
    private final ServerReplacement server = new ServerReplacement();

    /**
     * Ends at the first true condition or after 60 s of wall-clock time; the final assert fails
     * the test with the last state.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // waits by the clock, not by rounds: rendering a page takes longer on a busy machine
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a 40 by 30 PNG of one colour into the cache directory, named after the md5, and
     * stores a gallery row of type 0 with the given time. insertOrUpdate means a repeated md5
     * replaces the earlier row.
     */
    private static PhotoInfo photo(Application app, String md5, int color, long time) throws Exception {
        File file = new File(app.getCacheDir(), md5 + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setPath(file.getPath());
        photo.setTime(time);
        photo.setType(0);
        StorageManager.getInstance().getPhotoDao().insertOrUpdate(photo);
        return photo;
    }

    private static ElementRelationInfo element(String orderId, String id) {
        // Looks up the order's page and scans that page's elements for the given child element id.
        // The result is null when no element matches.
        PageInfo page = AlbumDatabaseManager.instance.getPageRelationDao().findByOrderId(orderId);
        for (ElementRelationInfo info : AlbumDatabaseManager.instance.getElementRelationDao().getElementsByPage(
                orderId, page.getUserId(), page.getAlbumId(), page.getSheetId(), page.getPageId())) {
            if (info.getChildElementId().equals(id)) return info;
        }
        return null;
    }

    /**
     * Scans from the newest shown dialog backwards, so it returns the latest dialog of the type,
     * or null if none was shown.
     */
    private static Dialog shown(Class<?> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) return dialogs.get(i);
        }
        return null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void photoFillsTheSelectedPage_groupPickerAndSmartPicks_andOneTapMarksEmptyTexts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        // The group picker dialog gets its groups through this CheckAlbumDataSource binding.
        ServiceManager.getInstance().register(CheckAlbumDataSource.class, GroupAlbumSource.class);
        AccountInfo account = AccountInfo.fromLoginResponse(RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst());
        // The school is added with the account's uid before setAccount. The wait below then holds
        // until the entity store has type-5 entries.
        String school = server.addSchool(account.getUid(), "North School");
        DataCenter.getInstance().setAccount(account);
        await(() -> DataCenter.getAccountStorage().getEntityStore().getEntitiesByType("5") != null);
        // The first entity of type 4 supplies classId and the first of type 2 supplies childId,
        // both used for the order.
        String classId = DataCenter.getAccountStorage().getEntityStore().getEntitiesByType("4").get(0).getUid();
        String childId = DataCenter.getAccountStorage().getEntityStore().getEntitiesByType("2").get(0).getUid();

        // The order's template and font downloaded, then the order's pages written as the commit screen does.
        server.addAlbumFont("Kai");
        String tpl = server.addAlbumTemplate("Graduation", "Kai");
        // The order's last argument is one day from now.
        String orderId = server.addAlbumOrder(school, classId, childId, "Ann", tpl, System.currentTimeMillis() + 86_400_000L);
        AlbumItem album = AlbumPackManager.getInstance().getAlbumsByIds(Arrays.asList(tpl)).get(0);
        FontItem font = FontPackManager.getInstance().getFontsByNames(album.getFontSet()).get(0);
        AlbumPageEditTest.fetch(album, album.getPath());
        AlbumPageEditTest.fetch(font, font.getPath());
        // Asks the server for the school's orders with 4 as the second field and keeps the first
        // order's id; the commit presenter loads that id.
        String preorder = RetrofitClient.instance().createApiService(AlbumApi.class).querySchoolOrders(
                new AlbumApi.QuerySchoolOrderItem(school, 4)).blockingFirst().getData().get(0).getOrderId();
        boolean[] loaded = new boolean[1];
        // Only onWaitCommitLoaded matters here: it reports whether the order's pages were written,
        // and the test waits for true.
        new AlbumCommitPresenter(new AlbumCommitView() {
            @Override public void onWaitCommitLoaded(boolean ok) { loaded[0] = ok; }
            @Override public void showCommitResult(boolean success) { }
            @Override public void showCommitDialog(List<AlbumItem> albums, List<FontItem> fonts) { }
        }).loadOrderData(classId, preorder);
        await(() -> loaded[0]);
        // red is dated day 3 and blue day 2, in units of 86,400,000 ms, so red is the newer photo.
        PhotoInfo red = photo(app, "md5-red", Color.RED, 86_400_000L * 3);
        photo(app, "md5-blue", Color.BLUE, 86_400_000L * 2);

        // The rows ListDetailActivity hands over: the theme's pages grouped by order.
        List<Object> rows = new ArrayList<>();
        ListDetailPresenter list = new ListDetailPresenter(new ListDetailView() {
            @Override public void showDetail(PageInfo pageInfo) { }
            @Override public void showInfo(ElementRelationInfo relationInfo) { }
            @Override public void showItems(List<Object> items) { rows.addAll(items); }
            @Override public void setProgress(float progress) { }
            @Override public void showThemes(ArrayList<PublishInfo> themes) { }
            @Override public void showLoading() { }
            @Override public void showEmpty() { }
        });
        // The first theme's id becomes the sheet for grouping, so rows holds that theme's pages
        // grouped by order.
        list.setSheetId(AlbumDatabaseManager.instance.getPageRelationDao().findThemes().get(0));
        list.loadGroupedByOrder();
        await(() -> !rows.isEmpty());
        // The third argument, 1, is the starting position; the presenter reports it back through
        // getPosition below.
        SpeedyEditActivity activity = Robolectric.buildActivity(SpeedyEditActivity.class,
                SpeedyEditActivity.Companion.createIntent(app, rows, 1, orderId, classId)).setup().get();
        CopyOnWriteList adapter = SpeedyEditActivity.getAdapter(activity);
        // Two rows are expected: the order's title row and one text row holding the page's two
        // elements.
        await(() -> adapter.getItems().size() == 2);
        assertEquals("Ann", ((EditTitleItem) adapter.getItem(0)).getTitle());
        assertEquals(1, SpeedyEditActivity.getPresenter(activity).getPosition());
        assertEquals(2, ((EditTextItem) adapter.getItem(1)).getElementRelationInfos().size());

        // A picked photo fills the selected page's photo element; the page keeps the new diff.
        RecyclerView photos = activity.findViewById(R.id.select_photo).findViewById(R.id.recycler_view);
        // The loop below skips entries that are not PhotoInfo and stops at the red photo's
        // position.
        await(() -> photos.getAdapter().getItemCount() == 4);
        List<?> shown = ((CopyOnWriteList) photos.getAdapter()).getItems();
        int at = 0;
        while (!(shown.get(at) instanceof PhotoInfo) || !"md5-red".equals(((PhotoInfo) shown.get(at)).getMd5())) at++;
        photos.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.avatar).performClick();
        await(() -> "md5-red".equals(element(orderId, "img1").getMd5()));
        assertEquals(red.getPath(), element(orderId, "img1").getPath());
        // Edited is 1 once the element has been filled. The page's diff is written after the
        // element, so it is awaited separately.
        assertEquals(1, element(orderId, "img1").getEdited());
        await(() -> AlbumDatabaseManager.instance.getPageRelationDao().findByOrderId(orderId).getDiff() != null);

        // The group picker's "All" entry names the photo list.
        activity.findViewById(R.id.select_photo).findViewById(R.id.tv_select).performClick();
        Dialog groups = shown(CheckAlbumDialog.class);
        RecyclerView groupList = groups.findViewById(R.id.recycler_view);
        // Rows exist only after the dialog's list lays out; child 0 is the "All" entry.
        await(() -> groupList.getChildCount() > 0);
        groupList.getChildAt(0).performClick();
        await(() -> ((TextView) activity.findViewById(R.id.select_photo).findViewById(R.id.tv_select))
                .getText().toString().equals("All's album"));

        // Smart picks over a range are applied to the pages (mode 101: empty elements only).
        SmartLayout smart = activity.findViewById(R.id.smart);
        // Positions: 0 "day 3", 1 red, 2 "day 2", 3 green. green is also stored in the gallery as
        // this list is built.
        smart.showPhotosAt(Arrays.asList("day 3", red, "day 2", photo(app, "md5-green", Color.GREEN, 86_400_000L)), red);
        smart.onItemClick(1);
        smart.onItemClick(3);
        smart.findViewById(R.id.tv_done).performClick();
        // tv_done opens a SmartAlbumDialog, and its confirm applies the picked range to the pages.
        shown(SmartAlbumDialog.class).findViewById(BizIds.tv_confirm).performClick();
        await(() -> "Empty elements filled".equals(ShadowToast.getTextOfLatestToast()));

        // One-tap update, "keep, updating empty elements only": the empty name text is marked done.
        assertFalse(element(orderId, "txt1").getEdited() == 1);
        activity.findViewById(R.id.tv_fill).performClick();
        Dialog retain = shown(ResourceRetainDialog.class);
        RecyclerView types = retain.findViewById(R.id.recycler_view);
        // The dialog lists six options. RecyclerView only binds visible rows, so position 4 is
        // scrolled in and its holder awaited before the click.
        await(() -> types.getAdapter().getItemCount() == 6);
        types.scrollToPosition(4);
        await(() -> types.findViewHolderForAdapterPosition(4) != null);
        types.findViewHolderForAdapterPosition(4).itemView.performClick();
        retain.findViewById(R.id.tv_done).performClick();
        await(() -> "Pages updated".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> element(orderId, "txt1").getEdited() == 1);
    }
}
