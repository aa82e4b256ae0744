package com.soldelix.littlememory;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.tonot.common.core.AccountComponent;
import com.soldelix.tonot.common.core.DataCenter;

import java.util.HashMap;
import java.util.Map;

import app.base.display.ActivityStack;
import app.biz.DownloadManager2;
import app.base.display.AppProperties;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;

/**
 * Sets the app's shared parts going before the first screen opens.
 */
public class ParentApplication extends Application {

    static {
        // DownloadManager2.start reads the signed-in account's download store, so the downloader
        // starts whenever an account is set. DataCenter lives as long as the process, hence one
        // registration per process.
        DataCenter.getInstance().registerComponent("download", new AccountComponent() {
            @Override
            public void activate() {
                DownloadManager2.getInstance().start();
            }

            @Override
            public void deactivate() {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppProperties.init(this, getPackageName());
        DataCenter.getInstance().init(this);
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(this, DisplayOptions.createDefault());
        ARouter.init(this);
        registerRoutes();
        registerActivityLifecycleCallbacks(new ActivityStackCallbacks());
    }

    /**
     * Hands the router the route table its annotation processor wrote for this module; without
     * the router's build plugin nothing else registers it.
     */
    private void registerRoutes() {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        new ARouter$$Root$$app().loadInto(groups);
        for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
            try {
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
            } catch (Exception e) {
                throw new IllegalStateException("route group " + group.getKey(), e);
            }
        }
    }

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
