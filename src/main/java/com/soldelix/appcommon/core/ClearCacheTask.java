/*
 * Deletes the cache directory and then saves three configuration stores. As a Callable it returns
 * null and can be submitted to an executor to run off the main thread.
 */
package com.soldelix.appcommon.core;

import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.FileUtils;
import com.winom.olog.Logger;

import app.cache.base.DataCenterHolder;
import app.config.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * 清理缓存任务
 *
 */

public class ClearCacheTask implements Callable<Void> {

    @Override
    public Void call() {
        try {
            // A failed delete is only logged, so the saves below still run.
            FileUtils.deleteDirectory(new File(StoragePaths.CACHE_DIR));
        } catch (IOException e) {
            Logger.error("BackgroundTask", "remove directory failed.", e);
        }
        DataCenter.getSyncManager().save();
        DataCenterHolder holder = DataCenter.getAccountStorage().getSettings();
        // Account settings and the group config may be null, so each is saved only when present.
        if (holder != null) {
            holder.save();
        }
        holder = StorageManager.getInstance().getGroupConfigDao();
        if (holder != null) {
            holder.save();
        }
        return null;
    }
}
