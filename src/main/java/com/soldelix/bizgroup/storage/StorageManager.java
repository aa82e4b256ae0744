/*
 * getInstance returns one shared instance that owns the per-account GroupDatabase and the DAOs
 * built on it. init must run before any getter or clearAll, since until then those fields are
 * null. init starts a background HandlerThread, whose Looper goes only to GroupConfigDao, opens
 * the database for the current account, and builds each DAO on that one database.
 */
package com.soldelix.bizgroup.storage;

import android.content.Context;
import android.os.HandlerThread;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.AppUtils;
import app.base.display.AppProperties;
import app.face.cluster.FaceGroupHelper;

public class StorageManager {

    /**
     * The JVM initialises the holder once, on the first getInstance call, so concurrent first
     * calls all see the same instance.
     */
    private static class SingletonHolder {
        private static final StorageManager instance = new StorageManager();
    }

    private GroupDatabase database;
    private GroupDao groupDao;
    protected PhotoDao photoDao;
    protected InvalidPhotoDao invalidPhotoDao;
    protected GroupRelationDao groupRelationDao;
    protected GroupConfigDao groupConfigDao;

    public StorageManager() {
        if (AppUtils.isMainProcess()) {
            FaceGroupHelper.getInstance();
        }
    }

    public static StorageManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init() {
        HandlerThread operatorThread = new HandlerThread("operator_thread");
        operatorThread.start();
        Context context = AppProperties.getInstance().getContext();
        // The account id read here fixes which user directory holds the database.
        database = new GroupDatabase(context, DataCenter.getInstance().getAccountId());
        groupDao = new GroupDao(database);
        photoDao = new PhotoDao(database);
        invalidPhotoDao = new InvalidPhotoDao(database);
        groupRelationDao = new GroupRelationDao(database);
        groupConfigDao = new GroupConfigDao(database, operatorThread.getLooper());

    }

    public void clearAll() {
        // A null where clause deletes every row of each listed table. t_config is not touched.
        database.getWritableDatabase().delete(GroupDao.TABLE_NAME, null, null);
        database.getWritableDatabase().delete("t_group_relation", null, null);
        database.getWritableDatabase().delete("t_photo", null, null);
        database.getWritableDatabase().delete("t_invalid_photo", null, null);
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public PhotoDao getPhotoDao() {
        return photoDao;
    }

    public InvalidPhotoDao getInvalidPhotoDao() {
        return invalidPhotoDao;
    }

    public GroupRelationDao getGroupRelationDao() {
        return groupRelationDao;
    }

    public GroupConfigDao getGroupConfigDao() {
        return groupConfigDao;
    }
}
