/*
 * Drives SingleEditActivity end to end under Robolectric against a server started on the port of
 * ServerConfig.BASE_URL. The test logs in, downloads a template and its font, and writes one page
 * holding a photo element and a text element into the album database. It then opens the activity
 * on that page and, in order, picks a photo, types a name, taps the scene, shares the page and
 * publishes it. Each step is checked through the database, toasts, the ShareItem delivered over
 * EventBus, and the requests the server recorded. The await helpers idle the main looper between
 * short sleeps, so both main-thread posts and background work keep moving.
 */
package com.soldelix.bizalbum.ui.singleedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.widget.EditText;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.bizalbum.ui.selectphoto.SingleSelectPhotoLayout;
import com.soldelix.bizgroup.diff.UpdateDiffMerger;
import com.soldelix.bizgroup.publish.sender.AlbumPublishSender;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.model.ShareItem;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.libmediaeffect.LQEffectView;
import com.soldelix.tonot.uibase.util.ItemRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.album.database.AlbumDatabaseManager;
import app.album.database.AlbumOrderInfo;
import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.album.download.TextEditDialog;
import app.album.AlbumPageEditTest;
import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.checkalbum.UserListCallback;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.DiffEncoder;
import app.cloud.storage.PublishRecordListener;
import app.network.config.server.url.ServerConfig;
import app.pack.AlbumPackManager;
import app.pack.FontPackManager;
import app.service.ServiceManager;
import server.ServerReplacement;

/**
 * /album/singleEdit as SingleDetail opens a page (type 2) on the live scene: a
 * photo from the picker and a name through TextEditDialog (too long refused), shared to a WeChat
 * friend through /v1/galbum/sharealbumpage, then the page published to /v1/galbum/savepage.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleEditActivityTest {
    /**
     * One server per test instance: started inside the test on BASE_URL's port, so the app's
     * Retrofit calls reach it, and stopped in tearDown.
     */
    private final ServerReplacement server = new ServerReplacement();
    /**
     * Null until onShare receives an event; the share step waits for it to become non-null.
     */
    private ShareItem shared;

    /**
     * Polls at most 1000 rounds, each idling the main looper and then sleeping 10 ms, which is
     * roughly 10 s plus idle time; it stops early at the first true. The closing assert fails the
     * test on timeout instead of letting it hang.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The scene reloaded after a page change is in the view again. */
    private static void awaitScene(SingleEditPresenter presenter) throws InterruptedException {
        // Always runs 50 rounds of about 10 ms first, whatever the state, so pending reload work
        // gets to run before the condition is polled.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        await(() -> {
            // mControl is a private WeakReference on the scene. A missing scene, a null reference
            // and a cleared reference all count as not ready.
            java.lang.ref.WeakReference<?> control = presenter.getScene() == null ? null : ReflectionHelpers.getField(presenter.getScene(), "mControl");
            return control != null && control.get() != null;
        });
    }

    /**
     * Receives ShareItem posts from the default EventBus once the test registers itself, which the
     * test does after PublishBridgeManager has started.
     */
    @Subscribe
    public void onShare(ShareItem item) {
        shared = item;
    }

    /**
     * Unregisters so the default EventBus stops holding this test object, and stops the server so
     * its port is free for the next test.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * Inserts one element row under sheet s1, page p1 for user u1 and returns it. The test passes
     * type 0 for the photo element and 100 for the text element.
     */
    private static ElementRelationInfo element(String template, String orderId, String id, int type) {
        ElementRelationInfo info = new ElementRelationInfo(template, "s1", "p1", "e1", id, 0, type);
        info.setOrderId(orderId);
        info.setUserId("u1");
        AlbumDatabaseManager.elementRelationDao.insert(info);
        return info;
    }

    @Test
    public void aPageEditedOnTheLiveScene_isSharedToAFriend_andPublished() throws Exception {
        // The server has to be listening before the first Retrofit call, which is the trial login
        // below.
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        // blockingFirst holds the test thread until the server answers, so the account is set
        // before anything reads it from DataCenter.
        LoginResponse login = RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst();
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(login));
        ServiceManager.getInstance().register(UserListCallback.class, PublishRecordListener.class);
        ServiceManager.getInstance().register(UpdateDiffMerger.class, DiffEncoder.class);
        // Makes any bind to PublishService report failure under Robolectric, so
        // PublishBridgeManager.start runs without a bound service.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.soldelix.bizparent.mgr.publish.PublishService"));
        PublishBridgeManager.getInstance().start();
        EventBus.getDefault().register(this);
        server.addAlbumFont("Kai");
        String template = server.addAlbumTemplate("Graduation", "Kai");
        // Template and font are fetched into their local paths so the scene can render the page
        // with them.
        List<AlbumItem> albums = AlbumPackManager.getInstance().getAlbumsByIds(Collections.singleton(template));
        List<FontItem> fonts = FontPackManager.getInstance().getFontsByNames(albums.get(0).getFontSet());
        AlbumPageEditTest.fetch(albums.get(0), albums.get(0).getPath());
        AlbumPageEditTest.fetch(fonts.get(0), fonts.get(0).getPath());
        String orderId = server.addAlbumOrder("sch", "class1", "u1", "Ann", template, Long.MAX_VALUE);

        // Opens the album database for class1; the static DAOs used below depend on this call.
        AlbumDatabaseManager.instance.init("class1", false);
        AlbumDatabaseManager.albumOrderDao.insertOrUpdate(new AlbumOrderInfo(orderId, "Ann", 2));
        // A 600 by 800 page; the taps later aim at 300,640, which lies inside the name's area of
        // 50..550 by 600..680 on the page.
        PageInfo page = new PageInfo(template, "s1", "p1", 0, 0, "Cover", "cover", 1, 1);
        page.setOrderId(orderId);
        page.setUserId("u1");
        page.setWidth(600);
        page.setHeight(800);
        AlbumDatabaseManager.pageRelationDao.insert(page);
        element(template, orderId, "img1", 0);
        element(template, orderId, "txt1", 100);

        // The page reaches the activity through ItemRepository rather than the intent. The stored
        // row is read back so it carries what the database holds.
        ItemRepository.setItems(Collections.singletonList(AlbumDatabaseManager.pageRelationDao.findOne(orderId, "u1", template, "s1", "p1")));
        // Only create and start here: the activity stops before resume, so the surface event can
        // be queued before the view runs.
        ActivityController<SingleEditActivity> controller = Robolectric.buildActivity(SingleEditActivity.class,
                SingleEditActivity.LAUNCHER.buildIntent(app, 2, false, "class1")).create().start();
        SingleEditActivity activity = controller.get();
        // Robolectric gives the GL view no surface: its GL thread is told of one, as the window would.
        LQEffectView view = activity.findViewById(R.id.iv_avatar);
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        view.queueEvent(() -> renderer.onSurfaceCreated(null, null));
        // Resume and visible attach the window; only after that does the presenter's scene appear,
        // which is awaited below.
        controller.resume().visible();
        SingleEditPresenter presenter = ReflectionHelpers.getField(activity, "presenter");
        await(() -> presenter.getScene() != null);

        // A photo picked for the row.
        File file = new File(app.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the photo's md5 with the server; the publish step later asks the server for
        // that md5's resource id.
        server.addResource("md5-red");
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5("md5-red");
        photo.setPath(file.getPath());
        photo.setWidth(40);
        photo.setHeight(30);
        // Selects the photo element first, so the picker's avatar click applies the photo to img1.
        activity.onItemClicked("img1");
        SingleSelectPhotoLayout picker = activity.findViewById(R.id.select_photo);
        picker.onAvatarClick(photo);
        // Index 0 is read as img1 and index 1 as txt1, the order in which they were inserted.
        await(() -> "md5-red".equals(AlbumDatabaseManager.elementRelationDao.getElementsByPage(orderId, "u1", template, "s1", "p1").get(0).getMd5()));

        // The name, tapped on the scene: too long is refused, a short one is drawn and kept.
        activity.onItemClicked("txt1");
        // reduce keeps the last TextEditDialog shown, which is the one this tap opened.
        TextEditDialog dialog = (TextEditDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof TextEditDialog).reduce((a, b) -> b).get();
        EditText input = TextEditDialog.getEditText(dialog);
        // The dialog is on screen before it is typed in: OK posts the text check's outcome to
        // its text view, which takes a window.
        await(input::isAttachedToWindow);
        input.setText("Annabelle Lee");
        dialog.findViewById(R.id.tv_ok).performClick();
        // The longer name is refused with this toast and nothing is stored; the shorter one below
        // then goes through.
        await(() -> "The text is too long".equals(ShadowToast.getTextOfLatestToast()));
        input.setText("Ann");
        dialog.findViewById(R.id.tv_ok).performClick();
        // The text element stores its text in the md5 field, so "Ann" there means the name was
        // saved.
        await(() -> "Ann".equals(AlbumDatabaseManager.elementRelationDao.getElementsByPage(orderId, "u1", template, "s1", "p1").get(1).getMd5()));

        // Shared to a WeChat friend once the page's new state is loaded: the server's code goes into the link.
        awaitScene(presenter);
        // The name tapped on the scene (50..550 x 600..680 on the page) twice opens its dialog each time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Counted before the taps; each of the two taps must add exactly one TextEditDialog,
        // giving dialogs + 2.
        long dialogs = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TextEditDialog).count();
        tap(view, 300, 640);
        // Dismissed so the next tap starts with no text dialog open.
        ShadowDialog.getLatestDialog().dismiss();
        tap(view, 300, 640);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TextEditDialog).count());
        activity.findViewById(R.id.tv_invite_edit).performClick();
        await(() -> shared != null);
        // Takes the first code the server issued. Its value's second colon-separated field must be
        // orderId followed by "/p1".
        Map.Entry<String, String> code = server.sharedPages().entrySet().iterator().next();
        assertEquals(orderId + "/p1", code.getValue().split(":")[1]);
        assertTrue(shared.params.contains(code.getKey()));
        assertEquals("session", shared.to);

        // Published: one page task; the photo the server holds goes out with its id.
        activity.findViewById(R.id.tv_right).performClick();
        await(activity::isFinishing);
        assertEquals("Added to the upload queue", ShadowToast.getTextOfLatestToast());
        PublishInfo task = DataCenter.getAccountStorage().getPublishStore().getPending().get(0);
        assertEquals(8, task.getType());
        assertEquals("md5-red", task.getResourceList().get(0).getMd5());
        // The photo's server id is set on the task by hand, then AlbumPublishSender sends it
        // directly to the server.
        task.getResourceList().get(0).setResourceId(server.resourceId("md5-red"));
        new AlbumPublishSender(RetrofitClient.instance().createApiService(TimelineService.class)).send(task);
        // The first recorded save: its kind, its order in "o", and content "ct" that holds both
        // the photo's resource id and the name.
        Map<String, Object> saved = server.published().get(0);
        assertEquals("page", saved.get("kind"));
        assertEquals(orderId, saved.get("o"));
        assertTrue(((String) saved.get("ct")).contains(server.resourceId("md5-red")));
        assertTrue(((String) saved.get("ct")).contains("Ann"));
    }

    /** A tap on the scene, reported as a single tap once no second one follows within 310 ms. */
    private static void tap(LQEffectView view, float x, float y) throws InterruptedException {
        long now = android.os.SystemClock.uptimeMillis();
        int shown = ShadowDialog.getShownDialogs().size();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        await(() -> ShadowDialog.getShownDialogs().size() > shown);
    }
}
