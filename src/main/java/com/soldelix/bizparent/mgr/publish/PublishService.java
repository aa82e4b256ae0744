/*
 * Bound service that runs PublishManager's uploads and mirrors DAO changes to its clients. On
 * creation it attaches change listeners to three DAOs, creates the notification channel, starts
 * PublishManager with the image and video upload helpers, and enters the foreground. Each DAO
 * change goes to every registered DaoListener with a type code (0 PhotoDao, 1 GroupRelationDao, 2
 * PublishDao), which PublishBridgeManager uses for routing. Clients use the binder to register,
 * flush uploads or cancel a task. When PublishManager finishes, clients get onBegin, and an
 * OfflineEvent becomes onEnd. onDestroy undoes the listeners, the notification and the EventBus
 * registration.
 */
package com.soldelix.bizparent.mgr.publish;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.soldelix.bizgroup.DaoListener;
import com.soldelix.bizgroup.IPublishBridge;
import com.soldelix.bizgroup.publish.PublishManager;
import com.soldelix.bizgroup.storage.GroupRelationDao;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizparent.mgr.publish.effect.EffectImageUploadHelper;
import com.soldelix.bizparent.mgr.publish.effect.EffectVideoUploadHelper;
import com.soldelix.tonot.common.core.AccountStorage;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.utils.ReleaseUtils;

import app.base.display.AppUtils;
import app.res3.DrawableIds;
import app.drawable.ids.StringResources;

import com.winom.olog.Logger;

import app.lib.common.base.event.OfflineEvent;
import app.lib.data.db.store.base.BaseDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PublishService extends Service implements PublishManager.OnFinishListener {
    /**
     * PhotoDao changes carry string ids and go out through onTextUpdated; the other two DAOs use
     * long ids and go out through onRecordUpdated.
     */
    private PhotoDao photoDao;
    private BaseDao.ChangeListener<String, PhotoInfo> photoCallback = (oldState, id, code)
            -> broadcastStringUpdate(0, oldState, id, code);

    private GroupRelationDao featureDao;
    private BaseDao.ChangeListener<Long, GroupRelationInfo> featureCallback = (oldState, id, code)
            -> broadcastLongUpdate(1, oldState, id, code);

    private PublishDao publishResourceDao;
    private BaseDao.ChangeListener<Long, PublishInfo> resourceCallback = (oldState, id, code)
            -> broadcastLongUpdate(2, oldState, id, code);

    /**
     * RemoteCallbackList holds the clients' listeners and drops entries whose process has died.
     */
    private RemoteCallbackList<DaoListener> listeners = new RemoteCallbackList<>();
    /**
     * RemoteCallbackList does not allow a broadcast to begin while another is open, so all four
     * broadcast paths hold this lock around their beginBroadcast/finishBroadcast pair.
     */
    private final Object broadcastLock = new Object();

    private PublishManager publishManager;

    private Binder binder = new IPublishBridge.IPublishBridgeStub() {
        @Override
        public void register(DaoListener listener) throws RemoteException {
            listeners.register(listener);
        }

        @Override public void unregister(DaoListener listener) throws RemoteException {
            listeners.unregister(listener);
        }

        // Does nothing when publishManager was never set, which happens when no account storage
        // existed at creation.
        @Override public void flush() throws RemoteException {
            if (publishManager != null) {
                publishManager.startUpload();
            }
        }

        // Cancels the task through markCancelled.
        @Override public void setDelay(long id) throws RemoteException {
            if (publishManager != null) {
                publishManager.markCancelled(id);
            }
        }
    };

    @Override public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override public void onCreate() {
        super.onCreate();
        Logger.d("PublishService", "onCreate() called");
        initDaos();
        // Notification channels are required from Android 8.0; the channel id "3" must match the
        // one passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(String.valueOf(3),
                    AppUtils.getString2(StringResources.notification_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setBypassDnd(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            NotificationManagerCompat.from(this).createNotificationChannel(channel);
        }
        startPublishing();
        EventBus.getDefault().register(this);
    }

    /**
     * Removes listeners under the same keys 0, 2 and 1 that initDaos added them with.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        Logger.d("PublishService", "onDestroy() called");
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        if (publishManager != null) {
            // Detaching keeps onFinished from posting broadcasts after the service is gone.
            publishManager.setListener(null);
        }
        EventBus.getDefault().unregister(this);
        if (photoDao != null) {
            photoDao.removeChangeListener(0, photoCallback);
            photoDao.removeChangeListener(2, photoCallback);
            photoDao.removeChangeListener(1, photoCallback);
        }
        if (featureDao != null) {
            featureDao.removeChangeListener(0, featureCallback);
            featureDao.removeChangeListener(2, featureCallback);
            featureDao.removeChangeListener(1, featureCallback);
        }
        if (publishResourceDao != null) {
            publishResourceDao.removeChangeListener(0, resourceCallback);
            publishResourceDao.removeChangeListener(2, resourceCallback);
            publishResourceDao.removeChangeListener(1, resourceCallback);
        }
        NotificationManagerCompat.from(this).cancelAll();
        // Drops both the delayed foreground message and any broadcastReady still queued.
        handler.removeCallbacksAndMessages(null);
        ReleaseUtils.release();
    }

    /**
     * Tells every client onEnd; PublishBridgeManager answers by posting its own OfflineEvent of
     * type 1.
     */
    @Subscribe public void onOffline(OfflineEvent e) {
        Logger.w("PublishService", "Receive Offline event");
        synchronized (broadcastLock) {
            int count = listeners.beginBroadcast();
            for (int i = 0; i < count; ++i) {
                DaoListener listener = listeners.getBroadcastItem(i);
                if (listener != null) {
                    try {
                        listener.onEnd();
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            listeners.finishBroadcast();
        }
    }

    /**
     * The no-arg Handler binds to the looper of the thread that constructs the service. Any
     * message calls startForeground again with id 3 and a freshly built notification.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startForeground(3, buildNotification());
        }
    };

    /**
     * Moves the broadcast onto the handler's thread; clients unbind when they receive onBegin.
     */
    @Override public void onFinished() {
        handler.post(() -> broadcastReady());
    }

    private Notification buildNotification() {
        // The channel id, the group and the foreground id all use 3.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, String.valueOf(3));
        builder.setSound(null);
        builder.setVibrate(null);
        builder.setOngoing(true);  // 禁止滑动删除
        builder.setSmallIcon(DrawableIds.ic_notification_small);
        builder.setColor(Color.parseColor("#00CAC4"));
        builder.setGroup(String.valueOf(3));
        builder.setContentTitle(AppUtils.getString2(StringResources.notification_name));
        builder.setContentText(AppUtils.getString2(StringResources.notification_desc));
        return builder.build();
    }

    /**
     * The delayed message fires after 4500 ms and enters the foreground again. It is scheduled
     * before the account check, so it still runs when publishResourceDao is null and the method
     * returns early. Otherwise the service enters the foreground immediately as well.
     */
    private void startPublishing() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, 4500);
        if (publishResourceDao == null) {
            return;
        }
        publishManager = PublishManager.getInstance();
        publishManager.setListener(this);
        EffectVideoUploadHelper videoHelper = new EffectVideoUploadHelper();
        EffectImageUploadHelper imageHelper = new EffectImageUploadHelper();
        // Type 5 maps to the video helper and type 4 to the image helper; put replaces any earlier
        // helpers each time publishing starts.
        publishManager.getTypeProcessors().put(5, videoHelper);
        publishManager.getTypeProcessors().put(4, imageHelper);
        publishManager.startUpload();
        startForeground(3, buildNotification());
    }

    /**
     * Each DAO is fetched and hooked only while its field is null, with listeners on keys 0, 2 and
     * 1. The publish store is attached only when account storage exists; otherwise it stays null
     * and startPublishing skips PublishManager.
     */
    private void initDaos() {
        if (photoDao == null) {
            photoDao = StorageManager.getInstance().getPhotoDao();
            photoDao.addChangeListener(0, photoCallback);
            photoDao.addChangeListener(2, photoCallback);
            photoDao.addChangeListener(1, photoCallback);
        }
        if (featureDao == null) {
            featureDao = StorageManager.getInstance().getGroupRelationDao();
            featureDao.addChangeListener(0, featureCallback);
            featureDao.addChangeListener(2, featureCallback);
            featureDao.addChangeListener(1, featureCallback);
        }
        if (publishResourceDao == null) {
            AccountStorage accountStorage = DataCenter.getAccountStorage();
            if (accountStorage != null) {
                publishResourceDao = accountStorage.getPublishStore();
                publishResourceDao.addChangeListener(0, resourceCallback);
                publishResourceDao.addChangeListener(2, resourceCallback);
                publishResourceDao.addChangeListener(1, resourceCallback);
            }
        }
    }

    /**
     * Each client gets onTextUpdated; a RemoteException from one client is printed and the loop
     * continues, and null items are skipped.
     */
    private void broadcastStringUpdate(int type, int oldState, String code, int newState) {
        synchronized (broadcastLock) {
            int count = listeners.beginBroadcast();
            for (int i = 0; i < count; ++i) {
                DaoListener listener = listeners.getBroadcastItem(i);
                if (listener != null) {
                    try {
                        listener.onTextUpdated(type, oldState, code, newState);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            listeners.finishBroadcast();
        }
    }

    /**
     * Same fan-out as broadcastStringUpdate but through onRecordUpdated, for the long-id DAOs.
     */
    private void broadcastLongUpdate(int type, int oldState, long id, int newState) {
        synchronized (broadcastLock) {
            int count = listeners.beginBroadcast();
            for (int i = 0; i < count; ++i) {
                DaoListener listener = listeners.getBroadcastItem(i);
                if (listener != null) {
                    try {
                        listener.onRecordUpdated(type, oldState, id, newState);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            listeners.finishBroadcast();
        }
    }

    /**
     * Sends onBegin to every client; it is reached only through onFinished on the handler's
     * thread.
     */
    private void broadcastReady() {
        synchronized (broadcastLock) {
            int count = listeners.beginBroadcast();
            for (int i = 0; i < count; ++i) {
                DaoListener listener = listeners.getBroadcastItem(i);
                if (listener != null) {
                    try {
                        listener.onBegin();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            listeners.finishBroadcast();
        }
    }

}
