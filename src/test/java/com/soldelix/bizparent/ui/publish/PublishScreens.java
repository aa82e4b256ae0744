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
    protected final ServerReplacement server = new ServerReplacement();
    protected Application app;

    @Before
    public void startApp() throws Exception {
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(RetrofitClient.instance()
                .createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst()));
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, "com.soldelix.bizparent.mgr.publish.PublishService"));
        PublishBridgeManager.getInstance().start();
        // The route tables, as ParentApplication hands them to the router.
        java.util.Map<String, Class<? extends com.alibaba.android.arouter.facade.template.IRouteGroup>> groups = new java.util.HashMap<>();
        new com.alibaba.android.arouter.routes.ARouter$$Root$$app().loadInto(groups);
        new com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi().loadInto(groups);
        for (String name : groups.keySet()) {
            com.alibaba.android.arouter.core.LogisticsCenter.addRouteGroupDynamic(name, groups.get(name).newInstance());
        }
        com.alibaba.android.arouter.launcher.ARouter.init(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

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

    /** The toolbar's publish button. */
    protected static android.view.View publishButton(android.app.Activity activity) {
        androidx.appcompat.widget.Toolbar bar = activity.findViewById(com.soldelix.littlememory.R.id.tool_bar);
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
        for (PublishInfo info : store.getQueued()) {
            tasks.add(store.findById(info.getId()));
        }
        return tasks;
    }
}
