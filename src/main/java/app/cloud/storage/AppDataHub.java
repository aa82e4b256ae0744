/*
 * Holds one process-wide set of per-account group storage objects. activate() initialises the
 * shared StorageManager, then init() opens a ParentGroupDatabase for the current account and
 * builds four DAOs that all share it. The getters hand out those DAOs, so they return null until
 * init() has run.
 */
package app.cloud.storage;

import android.content.Context;

import app.base.display.AppProperties;

import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.AccountComponent;
import com.soldelix.tonot.common.core.DataCenter;

public class AppDataHub implements AccountComponent {
    private CloudDao photoDao;
    private CloudRelationDao albumDao;
    private GroupRelationDao relationDao;
    private GroupDao groupDao;
    private ParentGroupDatabase dbHelper;
    private StorageManager storageManager = StorageManager.getInstance();

    /**
     * Lazy singleton through the holder class: the JVM creates INSTANCE on the first call, and
     * class initialisation makes that thread-safe.
     */
    public static AppDataHub getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void deactivate() {
        storageManager.getGroupConfigDao().clear();
    }

    @Override
    public void activate() {
        storageManager.init();
        init();
        // Opens the database now instead of at the first query.
        dbHelper.getReadableDatabase();
    }

    public void releaseDaos() {
        albumDao.clear();
        photoDao.clear();
        storageManager.clearAll();
    }

    public CloudDao getPhotoDao() {
        return photoDao;
    }

    public CloudRelationDao getAlbumDao() {
        return albumDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public GroupRelationDao getRelationDao() {
        return relationDao;
    }

    public PhotoDao getPhotoStore() {
        return storageManager.getPhotoDao();
    }

    /**
     * The account id is read at call time, so calling init() again after an account switch
     * replaces every DAO with ones on that account's database.
     */
    public void init() {
        Context context = AppProperties.getInstance().getContext();
        dbHelper = new ParentGroupDatabase(context, DataCenter.getInstance().getAccountId());
        groupDao = new GroupDao(dbHelper);
        relationDao = new GroupRelationDao(dbHelper);
        photoDao = new CloudDao(dbHelper);
        albumDao = new CloudRelationDao(dbHelper);
    }

    private AppDataHub() {

    }

    private static class InstanceHolder {
        private static final AppDataHub INSTANCE = new AppDataHub();
    }
}
