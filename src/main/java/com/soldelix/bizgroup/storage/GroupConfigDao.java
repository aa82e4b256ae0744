/*
 * Reads and writes grouping settings in the "t_config" key-value table through KeyValueDao. Each
 * setting sits under an integer key and falls back to a default when it is absent. The chosen
 * folders are stored as a JSON list under key 1. The DAO registers itself with the process
 * lifecycle so it can call flush whenever the whole app goes to the background.
 */
package com.soldelix.bizgroup.storage;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.soldelix.bizgroup.model.ChoosePathItem;
import com.soldelix.tonot.common.utils.GsonUtils;

import core.storage.db.config.base.dao.KeyValueDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置类dao，管理配置入库/查询等
 */

public class GroupConfigDao extends KeyValueDao implements LifecycleObserver {

    /**
     * Because registration is posted rather than run inline, onBackground cannot fire until the
     * main looper has run the posted task.
     */
    public GroupConfigDao(SQLiteOpenHelper helper, Looper looper) {
        super(helper, "t_config", looper);
        // The account can be opened off the main thread (the database upgrade screen does), and
        // the lifecycle only takes observers on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> ProcessLifecycleOwner.get().getLifecycle().addObserver(this));
    }

    /**
     * Like the getters below, this returns the default when its key has never been stored.
     */
    public float getMinFaceScoreRatio() {
        return getFloat(12, 0.2f);
    }

    /**
     * Decodes the JSON list under key 1, then falls back to the public DCIM folder when nothing is
     * stored or the stored list decodes empty; for example, a stored "[]" yields the single DCIM
     * entry.
     */
    public List<ChoosePathItem> getChoosePaths() {
        List<ChoosePathItem> paths = new ArrayList<>();
        String choose = getString(1);
        if (!TextUtils.isEmpty(choose)) {
            paths.addAll(GsonUtils.getGson().fromJson(choose, new com.google.gson.reflect.TypeToken<List<ChoosePathItem>>() {
            }.getType()));
        }
        if (paths.isEmpty()) {
            paths.add(new ChoosePathItem("DCIM", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()));
        }
        return paths;
    }

    public boolean isFaceMatchEnabled() {
        return getBoolean(14, true);
    }

    public boolean isSmartSortEnabled() {
        return getBoolean(15, true);
    }

    public int getMaxFaceCount() {
        return getInt(7, 20);
    }

    public float getFaceSizeRatio() {
        return getFloat(11, 0.33f);
    }

    public int getMaxImageSize() {
        return getInt(9, 300);
    }

    public int getMinImageSize() {
        return getInt(8, 100);
    }

    public boolean isAutoPublishEnabled() {
        return getBoolean(13, true);
    }

    public float getConfidenceThreshold() {
        return getFloat(6, 0.5f);
    }

    public float getScoreThreshold() {
        return getFloat(5, 0.5f);
    }

    public int getPhotoCountLimit() {
        return getInt(10, 1);
    }

    /**
     * True for any non-empty stored string, including "[]", even though getChoosePaths then
     * returns the DCIM default.
     */
    public boolean hasChoosePaths() {
        return !TextUtils.isEmpty(getString(1));
    }

    /**
     * ON_STOP of the process lifecycle fires when the app's last visible activity stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        flush();
    }

    /**
     * Writes key 10, which getPhotoCountLimit reads back with a default of 1.
     */
    public void setPhotoCountLimit(int photoCountLimit) {
        putInt(10, photoCountLimit);
    }

}
