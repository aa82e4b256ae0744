/*
 * Starts the app's shared services in onCreate, in a fixed order, before any screen opens. App
 * properties and logging come first. The data center is initialised before components are
 * registered on it. Implementations for image loading, the album source, the diff merger and the
 * user-list callback are then bound in the service manager. The router's tables are handed over
 * before the router starts. Finally, a lifecycle callback keeps an activity stack in step with
 * screens as they are created and destroyed.
 */
package com.soldelix.littlememory;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.soldelix.appcommon.core.CrashHandler;
import com.soldelix.appcommon.core.ForceOfflineReceiver;
import com.soldelix.bizgroup.diff.UpdateDiffMerger;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.memory.plugin.external.Plugin;
import com.soldelix.tonot.common.core.AccountComponent;
import com.soldelix.tonot.common.core.DataCenter;
import com.winom.olog.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import java.util.HashMap;
import java.util.Map;

import app.base.display.ActivityStack;
import app.biz.DownloadManager2;
import app.base.display.AppProperties;
import app.checkalbum.CheckAlbumDataSource;
import app.checkalbum.UserListCallback;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.DiffEncoder;
import app.cloud.storage.GroupAlbumSource;
import app.cloud.storage.PublishRecordListener;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;

/**
 * Sets the app's shared parts going before the first screen opens.
 */
public class ParentApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppProperties.init(this, getPackageName());
        // Log files go into a "log" directory under the app's private files directory.
        Logger.init(new File(getFilesDir(), "log").getPath());
        CrashHandler.getInstance().install();
        DataCenter.getInstance().init(this);
        // Registered under the key "AppDataHub", after init so that the data center already exists
        // when the component is added.
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        // The downloader and the publish bridge read the signed-in account's download and publish
        // stores, so they start whenever an account is set.
        DataCenter.getInstance().registerComponent("download", new AccountComponent() {
            @Override
            public void activate() {
                DownloadManager2.getInstance().start();
                PublishBridgeManager.getInstance().start();
            }

            // Empty, so this component does not stop the downloader or the publish bridge when the
            // account goes away.
            @Override
            public void deactivate() {
            }
        });
        // The loader class is bound before it is fetched, so the get on the next line returns a
        // GlideImageLoader. That loader is then set up with the default display options.
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(this, DisplayOptions.createDefault());
        // From here on, a request to the service manager for the interface on the left is served
        // by the class on the right.
        ServiceManager.getInstance().register(CheckAlbumDataSource.class, GroupAlbumSource.class);
        ServiceManager.getInstance().register(UpdateDiffMerger.class, DiffEncoder.class);
        ServiceManager.getInstance().register(UserListCallback.class, PublishRecordListener.class);
        // The route groups are added to the logistics center before ARouter.init is called.
        registerRoutes();
        ARouter.init(this);
        // One ForceOfflineReceiver is registered on the default EventBus, and nothing here
        // unregisters it.
        EventBus.getDefault().register(new ForceOfflineReceiver());
        new Plugin().init();
        // From this point every activity is added to ActivityStack when created and removed when
        // destroyed.
        registerActivityLifecycleCallbacks(new ActivityStackCallbacks());
    }

    /**
     * Hands the router the route tables its annotation processor wrote, this module's and the
     * router's own (its interceptor service); without the router's build plugin nothing else
     * registers them. Static, so that tests running on a plain Application hand them over the same
     * way.
     */
    public static void registerRoutes() {
        // Maps each group name to its group class, filled from both root tables. The arouterapi
        // table is loaded second, so if both tables name the same group, its class replaces the
        // earlier one.
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        new ARouter$$Root$$app().loadInto(groups);
        new ARouter$$Root$$arouterapi().loadInto(groups);
        for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
            try {
                // Each group class is created through its no-argument constructor with
                // newInstance. The instance is then added under its group name.
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
            } catch (Exception e) {
                // Any failure, whether from creating the instance or from adding the group, stops
                // startup with an IllegalStateException that names the group. A route group is
                // therefore never left out silently.
                throw new IllegalStateException("route group " + group.getKey(), e);
            }
        }
    }

    /**
     * Copies activity creation and destruction into ActivityStack. All other lifecycle events are
     * ignored.
     */
    private static class ActivityStackCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStack.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStack.getInstance().removeActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
