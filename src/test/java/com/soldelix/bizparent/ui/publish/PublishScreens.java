/*
 * Abstract base for the publish screens' Robolectric tests, with helpers used by each subclass.
 * Before each test it starts a replacement server on the port of the app's base URL and
 * initialises storage and image loading. It logs in with a trial account and starts the publish
 * bridge, and registers routes before ARouter init. The helpers seed groups, photos and local
 * media files, poll the main looper until a condition holds, find the publish button, and read
 * back the upload queue. Media.rows is static, so files added by local stay listed for later
 * calls.
 */
package com.soldelix.bizparent.ui.publish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupInfo;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.network.config.server.url.ServerConfig;
import app.service.ServiceManager;
import server.ServerReplacement;

/** Shared start of the publish screens' tests: server, trial account, groups, upload queue. */
public abstract class PublishScreens {
    /**
     * Started before each test and stopped after it.
     */
    protected final ServerReplacement server = new ServerReplacement();
    protected Application app;
    /**
     * Static, so AppDataHub is registered as a component only once while this class stays loaded;
     * later tests skip the call.
     */
    private static boolean registered;

    @Before
    public void startApp() throws Exception {
        // Listens on the port taken from BASE_URL, so the app's network calls reach this server.
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        // Blocks until the trial login answers, then sets the account. Later awaits depend on this
        // account's entities.
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(RetrofitClient.instance()
                .createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst()));
        // In Robolectric, binding to this component then fails instead of connecting.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, "com.soldelix.bizparent.mgr.publish.PublishService"));
        PublishBridgeManager.getInstance().start();
        // Routes must be registered before ARouter.init, which comes next.
        com.soldelix.littlememory.ParentApplication.registerRoutes();
        com.alibaba.android.arouter.launcher.ARouter.init(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 500 times. Each round runs the main looper's pending work, then sleeps 10 ms,
     * giving at least about 5 seconds. The final assertTrue evaluates the condition once more and
     * fails the test if it still does not hold. A condition with side effects runs them on every
     * poll.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static void group(int id, String name) {
        GroupInfo group = new GroupInfo();
        group.setGroupId(id);
        group.setName(name);
        AppDataHub.getInstance().getGroupDao().insert(group);
    }

    /** A scanned photo (type 0) or video (1) of the group, taken at the given time. */
    protected PhotoInfo photo(String md5, int groupId, long time, int type) throws Exception {
        // Type 0 gets a .jpg file and any other type gets .mp4. createNewFile leaves an existing
        // file as it is.
        File file = new File(app.getCacheDir(), md5 + (type == 0 ? ".jpg" : ".mp4"));
        file.createNewFile();
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setPath(file.getPath());
        photo.setTime(time);
        photo.setType(type);
        AppDataHub.getInstance().getPhotoStore().insertOrUpdate(photo);
        GroupRelationInfo relation = new GroupRelationInfo();
        relation.setMd5(md5);
        relation.setGroupId(groupId);
        AppDataHub.getInstance().getRelationDao().insert(relation);
        return photo;
    }

    /** The media library: the files given to {@link #local}, newest first. */
    public static class Media extends android.content.ContentProvider {
        /**
         * Each row is one media entry: id, path, MIME type, size and a final 0. It must match the
         * column count of the projection that the caller passes.
         */
        static final List<Object[]> rows = new ArrayList<>();
        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            // The URI, selection and sort order are ignored, so every query returns all rows in
            // insertion order.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(p);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }
        public String getType(android.net.Uri u) { return null; }
        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        public int delete(android.net.Uri u, String s, String[] a) { return 0; }
    }

    /** A local photo in the media library, in folder DCIM; its path. */
    protected String local(String name) throws Exception {
        // On the first call, the provider is registered under the authority "media" and storage
        // read permission is granted.
        if (Media.rows.isEmpty()) {
            org.robolectric.Robolectric.setupContentProvider(Media.class, "media");
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        File dir = new File(app.getCacheDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        // The file holds its own name as bytes, so files differ in content and size; "a.jpg" is 5
        // bytes.
        java.nio.file.Files.write(file.toPath(), name.getBytes());
        // Ids start at 1 and follow insertion order. Every row is listed as image/jpeg.
        Media.rows.add(new Object[]{Media.rows.size() + 1, file.getPath(), "image/jpeg", file.length(), 0});
        return file.getPath();
    }

    /** Taps the count mark of grid cell i of the chooser's photo list. */
    protected static void pick(android.app.Activity chooser, int i) {
        androidx.recyclerview.widget.RecyclerView grid = chooser.findViewById(com.soldelix.littlememory.R.id.recycler_view);
        // The grid is laid out first so the holder at position i exists.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(i).itemView.findViewById(com.soldelix.littlememory.R.id.count).performClick();
    }

    /** The toolbar's publish button. */
    protected static android.view.View publishButton(android.app.Activity activity) {
        androidx.appcompat.widget.Toolbar bar = activity.findViewById(com.soldelix.littlememory.R.id.tool_bar);
        // The button is found by its text, smart_batch_publish, among the toolbar's children. An
        // AssertionError is thrown if no child matches.
        for (int i = 0; i < bar.getChildCount(); i++) {
            android.view.View child = bar.getChildAt(i);
            if (child instanceof android.widget.TextView && activity.getString(com.soldelix.littlememory.R.string.smart_batch_publish)
                    .contentEquals(((android.widget.TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no publish button");
    }

    /** The queued tasks, fully read. */
    protected static List<PublishInfo> queued() {
        PublishDao store = DataCenter.getAccountStorage().getPublishStore();
        List<PublishInfo> tasks = new ArrayList<>();
        // Each queued row is read again by id, so the returned tasks are the objects that findById
        // builds.
        for (PublishInfo info : store.getQueued()) {
            tasks.add(store.findById(info.getId()));
        }
        return tasks;
    }
}
