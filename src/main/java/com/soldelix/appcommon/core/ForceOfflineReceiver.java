/*
 * EventBus subscriber that logs the account out. A ForceOfflineEvent, or a TokenEvent turned into
 * one, tears down account components, persists the event value and config, closes every activity,
 * relaunches the splash screen when the app is in the foreground, and kills the process. It
 * receives events only while registered with EventBus.
 */
package com.soldelix.appcommon.core;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.winom.olog.Logger;

import app.base.common.core.event.ForceOfflineEvent;
import app.base.display.ActivityStack;
import app.base.display.AppProperties;

import org.greenrobot.eventbus.Subscribe;

import shared.common.framework.app.event.TokenEvent;

/**
 * 被迫下线事件接收者
 *
 */

public class ForceOfflineReceiver {
    @Subscribe
    public void onReceive(ForceOfflineEvent event) {
        Logger.info("ForceOfflineReceiver", "receive force offline event.");
        DataCenter.getInstance().deactivateComponents();
        DataCenter.getInstance().clearAccount();
        // The event value is stored under int key 2 and committed before the process ends, so it
        // is still there after restart.
        DataCenter.getSyncManager().setInt(2, event.value);
        DataCenter.getSyncManager().commit();
        if (StorageManager.getInstance().getGroupConfigDao() != null) {
            StorageManager.getInstance().getGroupConfigDao().commit();
        }
        ActivityStack.getInstance().finishAll();
        // The splash screen is launched only in the foreground; it starts in a new, cleared task
        // because every activity has just been finished.
        if (DataCenter.getInstance().isForeground()) {
            ARouter.getInstance().build("/app/splash")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(AppProperties.getInstance().getContext());
        }
        // Logs are flushed before the kill so the final lines reach storage.
        Logger.flush();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The server refused the account's token: the account goes offline the same way.
     */
    @Subscribe
    public void onTokenRejected(TokenEvent event) {
        ForceOfflineEvent offline = new ForceOfflineEvent();
        // The token event's type becomes the offline value that onReceive stores.
        offline.value = event.type;
        onReceive(offline);
    }
}
