/*
 * Client side of the publish service. It binds to PublishService, registers a DaoListener through
 * the IPublishBridge binder, and replays the service's change notifications into the local DAOs.
 * start() must run first: it loads the publish store, resets running tasks to state 0, and binds
 * when work is pending. insertTask and insertTasks write new tasks and then run a pending check
 * that either binds the service or flushes it. The service's onBegin callback makes this class
 * unbind, and a binder death triggers another pending check, so the service is bound again while
 * tasks remain.
 */
package com.soldelix.bizparent.mgr.publish;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.soldelix.bizgroup.DaoListener;
import com.soldelix.bizgroup.IPublishBridge;
import com.soldelix.bizgroup.storage.GroupRelationDao;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.winom.olog.Logger;

import app.base.display.AppProperties;
import app.lib.common.base.event.OfflineEvent;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PublishBridgeManager {
    /**
     * photoDao holds getGroupRelationDao and taskDao holds getPhotoDao. This matches the service's
     * type 1 and type 0 sources.
     */
    private GroupRelationDao photoDao;
    private PhotoDao taskDao;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static final PublishBridgeManager instance = new PublishBridgeManager();
    }

    public static PublishBridgeManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Keeps the bridge, watches for its death, and registers bridgeListener so the service starts
     * forwarding DAO changes; a RemoteException here is only printed, which leaves publishBridge
     * set.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i("PublishBridgeManager", "onServiceConnected");
            publishBridge = IPublishBridge.IPublishBridgeStub.asInterface(service);
            try {
                publishBridge.asBinder().linkToDeath(deathRecipient, 0);
                publishBridge.register(bridgeListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Does a full unbind, which also clears publishBridge so the next bindPublishService binds
        // anew instead of flushing.
        @Override public void onServiceDisconnected(ComponentName name) {
            Logger.i("PublishBridgeManager", "onServiceDisconnected");
            unbindPublishService();
        }
    };

    /**
     * Type codes follow the service's callbacks: 2 is publish records and 1 is group-relation
     * records; any other type reaching onRecordUpdated is ignored.
     */
    private DaoListener bridgeListener = new DaoListener.DaoListenerStub() {
        @Override
        public void onRecordUpdated(int type, int oldState, long id, int newState) throws RemoteException {
            if (type == 2) {
                // publishDao stays null until start() runs, so type 2 events that arrive earlier
                // are dropped.
                if (publishDao != null) {
                    publishDao.notifyChange(oldState, id, newState);
                }
            } else if (type == 1) {
                photoDao.notifyChange(oldState, id, newState);
            }
        }

        // The service sends onBegin after its PublishManager reports finished; the binding is
        // released in response.
        @Override
        public void onBegin() throws RemoteException {
            unbindPublishService();
        }

        @Override
        public void onEnd() throws RemoteException {
            // The service's offline notice is re-posted on this process's EventBus with type 1.
            OfflineEvent event = new OfflineEvent();
            event.type = 1;
            EventBus.getDefault().post(event);
        }

        @Override
        public void onTextUpdated(int type, int oldState, String id, int newState) throws RemoteException {
            // Only the service's PhotoDao sends string ids (type 0), so the type is not checked
            // here.
            taskDao.notifyChange(oldState, id, newState);
        }
    };

    private IPublishBridge publishBridge;
    /**
     * Forgets the dead bridge, then rebinds only if the store still has pending tasks.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger.i("PublishBridgeManager", "Binder Died");
            if (publishBridge != null) {
                publishBridge.asBinder().unlinkToDeath(this, 0);
                publishBridge = null;
            }
            reconnectIfNeeded();
        }
    };

    private PublishDao publishDao;

    /**
     * Caches the two storage DAOs once; the publish store is loaded later, in start().
     */
    public PublishBridgeManager() {
        photoDao = StorageManager.getInstance().getGroupRelationDao();
        taskDao = StorageManager.getInstance().getPhotoDao();
    }

    /**
     * When already connected, flush makes the service call startUpload instead of binding twice.
     * Otherwise it binds with BIND_AUTO_CREATE on the application context, and publishBridge is
     * set later, asynchronously, in onServiceConnected.
     */
    private void bindPublishService() {
        if (publishBridge != null) {
            try {
                publishBridge.flush();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        Context appContext = AppProperties.getInstance().getContext().getApplicationContext();
        Intent intent = new Intent(appContext, PublishService.class);
        appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unregisters while the binder is still usable, then unbinds. Exceptions from unbindService,
     * such as when nothing is bound, are swallowed, so this can be called in any state;
     * publishBridge is always cleared.
     */
    private void unbindPublishService() {
        if (publishBridge != null) {
            try {
                publishBridge.unregister(bridgeListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        try {
            AppProperties.getInstance().getContext().getApplicationContext().unbindService(serviceConnection);
        } catch (Exception e) {}
        publishBridge = null;
    }

    /**
     * hasPending is a store query run on the operator thread; the bind is then posted through
     * ThreadUtils.getInstance(). It relies on publishDao having been set by start().
     */
    private void reconnectIfNeeded() {
        // 如果服务还有待处理的update任务
        ThreadUtils.getOperatorThread().post(() -> {
            if (publishDao.hasPending()) {
                ThreadUtils.getInstance().post(() -> bindPublishService());
            }
        });
    }

    /**
     * Public entry for releasing the binding.
     */
    public void disconnect() {
        unbindPublishService();
    }

    /**
     * publishDao is assigned synchronously before the posted work reads it; every task reported as
     * running is reset to state 0 before the pending check.
     */
    public void start() {
        publishDao = DataCenter.getAccountStorage().getPublishStore();
        ThreadUtils.getOperatorThread().post(() -> {
            List<PublishInfo> infoList = publishDao.getRunning();
            for (PublishInfo info : infoList) {
                publishDao.updateState(info, 0);
            }
            if (publishDao.hasPending()) {
                ThreadUtils.getInstance().post(() -> bindPublishService());
            }
        });
    }

    /**
     * Public entry for the pending check, which binds or flushes only when tasks remain.
     */
    public void reconnect() {
        reconnectIfNeeded();
    }

    /**
     * Batch form: each task is reset and inserted in turn, and a single pending check runs after
     * all of them.
     */
    public void insertTasks(Collection<PublishInfo> infoList) {
        Set<Long> idSet = new HashSet<>();
        long start = System.currentTimeMillis();
        for (PublishInfo info : infoList) {
            // The set is reused and cleared for each task, so ids never carry over from one task
            // to the next.
            idSet.clear();
            info.setState(0);

            info.setCreateDate(System.currentTimeMillis());
            info.setRetryCount(0);
            // Only publishFrom values 0, 1 and 3 tag resources. For example, a resource in groups
            // 4 and 9 makes two lookups whose ids merge in the set, so an id found in both groups
            // is marked once.
            if (info.getPublishFrom() == 0 || info.getPublishFrom() == 1
                || info.getPublishFrom() == 3) {
                for (PublishResource pr : info.getResourceList()) {
                    String md5 = pr.getMd5();
                    for (Integer gid : pr.getGroupId()) {
                        int stId = photoDao.findStGroupId(md5, gid);
                        idSet.addAll(photoDao.listIdsByPublish(md5, stId, 0));
                    }
                }
            }
            // Called for every task, with an empty set when the origin does not match.
            photoDao.setPublishForIds(idSet, 2);
            publishDao.insert(info);
            Logger.i("PublishBridgeManager", "Task Insert Success: " + info);
        }
        // The logged cost is the elapsed milliseconds for the whole batch.
        Logger.i("PublishBridgeManager", "Insert All task finish, size: " + infoList.size() + " cost: " + (System.currentTimeMillis() - start));
        // 发起一次重连, 会根据service中的任务执行情况来决定是否活动服务
        reconnectIfNeeded();
    }

    /**
     * Single-task form with the same reset and tagging; unlike the batch form, setPublishForIds
     * runs only for matching origins, and every call runs its own pending check.
     */
    public void insertTask(PublishInfo info) {
        info.setState(0);
        info.setCreateDate(System.currentTimeMillis());
        info.setRetryCount(0);
        if (info.getPublishFrom() == 0 || info.getPublishFrom() == 1
            || info.getPublishFrom() == 3) {
            // 设置资源的待发布状态
            Set<Long> idSet = new HashSet<>();
            for (PublishResource pr : info.getResourceList()) {
                String md5 = pr.getMd5();
                for (Integer gid : pr.getGroupId()) {
                    int stId = photoDao.findStGroupId(md5, gid);
                    idSet.addAll(photoDao.listIdsByPublish(md5, stId, 0));
                }
            }
            photoDao.setPublishForIds(idSet, 2);
        }
        publishDao.insert(info);
        Logger.i("PublishBridgeManager", "Task Insert Success: " + info);
        // 发起一次重连, 会根据service中的任务执行情况来决定是否活动服务
        reconnectIfNeeded();
    }

    /**
     * Acts only while connected; the service maps setDelay to PublishManager.markCancelled.
     * Without a binding, the call does nothing.
     */
    public void stopTask(long id) {
        if (publishBridge != null) {
            try {
                publishBridge.setDelay(id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
