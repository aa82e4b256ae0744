/*
 * Holds app-wide lists of type 1 effects (fixedEffects) and type 2 effects (customEffects) loaded
 * from the effect service, plus LiveData for the current and the selected effect. loadEffects
 * starts at most one background fetch per type, retried through RetryPolicyHandler, and
 * observeCurrentEffect triggers a type 1 load while the fixed list is empty. queryEffects returns
 * the cached list or fetches synchronously. Both paths end in parseResponse, which appends new
 * supported items, sets their cache paths, and may start a download and pick a default effect.
 */
package com.soldelix.bizgroup.effect;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.network.EffectService;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.RetryPolicyHandler;
import com.winom.olog.Logger;

import app.base.display.AppProperties;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EffectManager {
    private static volatile EffectManager instance;
    /**
     * Filled only by parseResponse and returned directly, so callers share this same mutable list.
     */
    private List<EffectItem> fixedEffects;
    private List<EffectItem> customEffects;
    private MutableLiveData<EffectItem> currentEffectData;
    private MutableLiveData<EffectItem> selectedEffectData;
    // Pending fetch of type 1 and type 2, null when none is running
    private Disposable fetchTask1 = null;
    private Disposable fetchTask2 = null;
    private EffectService effectService;

    private EffectManager() {
        fixedEffects = new ArrayList<>();
        customEffects = new ArrayList<>();
        currentEffectData = new MutableLiveData<>();
        selectedEffectData = new MutableLiveData<>();
        effectService = RetrofitClient.instance().createApiService(EffectService.class);
    }

    public static EffectManager getInstance() {
        if (instance == null) {
            synchronized (EffectManager.class) {
                if (instance == null) {
                    instance = new EffectManager();
                }
            }
        }
        return instance;
    }

    public void release() {
    }

    public void setSelectedEffect(EffectItem item) {
        // postValue delivers on the main thread later, so getSelectedEffect can still return the
        // old value right after this call.
        selectedEffectData.postValue(item);
    }

    public EffectItem getSelectedEffect() {
        return selectedEffectData == null ? null : selectedEffectData.getValue();
    }

    public void setCurrentEffect(EffectItem item) {
        currentEffectData.postValue(item);
    }

    public EffectItem getCurrentEffect() {
        return currentEffectData == null ? null : currentEffectData.getValue();
    }

    public List<EffectItem> getCustomEffects() {
        return customEffects;
    }

    public List<EffectItem> getFixedEffects() {
        return fixedEffects;
    }

    public MutableLiveData<EffectItem> observeCurrentEffect() {
        // Returning the LiveData lets observers receive the current effect once the type 1 load
        // picks one.
        if (fixedEffects.isEmpty()) {
            loadEffects(1);
        }
        return currentEffectData;
    }

    public void preloadEffects() {
        // Starts both fetches in parallel; each call does nothing if a fetch of that type is
        // already running.
        loadEffects(1);
        loadEffects(2);
    }

    @SuppressLint("CheckResult")
    public void loadEffects(final int type) {
        // Any type other than 2 is treated as type 1 and shares the fetchTask1 guard.
        if (type == 2) {
            if (fetchTask2 != null) {
                return;
            }
            fetchTask2 = fetchEffects(type);
        } else {
            if (fetchTask1 != null) {
                return;
            }
            fetchTask1 = fetchEffects(type);
        }
    }

    private Disposable fetchEffects(final int type) {
        // Subscription and callbacks both run on the io scheduler, so parseResponse executes off
        // the main thread.
        return effectService.queryEffectPack(new EffectService.QueryEffectRequest(type))
                .retryWhen(new RetryPolicyHandler(30))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(response -> {
                    parseResponse(response, type);
                    // The guard is cleared after both success and failure, so a later loadEffects
                    // call can fetch again.
                    if (type == 2) {
                        fetchTask2 = null;
                    } else {
                        fetchTask1 = null;
                    }
                }, throwable -> {
                    Logger.warn("EffectManager", "Load All Effect Fail, type: " + type);
                    if (type == 2) {
                        fetchTask2 = null;
                    } else {
                        fetchTask1 = null;
                    }
                });
    }

    /**
     * Returns the cached list when it is non-empty; otherwise it blocks on the network, and a
     * failed request yields a new empty list that is not stored.
     */
    public List<EffectItem> queryEffects(int type) {
        if (type == 1 && !fixedEffects.isEmpty()) {
            return fixedEffects;
        }
        if (type == 2 && !customEffects.isEmpty()) {
            return customEffects;
        }
        EffectService.QueryEffectResponse response;
        try {
            response = effectService.queryEffectPack(new EffectService.QueryEffectRequest(type)).blockingFirst();
        } catch (Exception e) {
            Logger.error("EffectManager", "query fail", e);
            return new ArrayList<>();
        }
        return parseResponse(response, type);
    }

    /**
     * Returns the whole cached list for the type, not only this response's items. An empty
     * response returns a new empty list and leaves the caches untouched.
     */
    private List<EffectItem> parseResponse(EffectService.QueryEffectResponse response, int type) {
        if (response == null || response.effects == null || response.effects.isEmpty()) {
            Logger.warn("EffectManager", "query response fail");
            return new ArrayList<>();
        }

        Context context = AppProperties.getInstance().getContext();
        boolean selected = false;
        for (int i = 0; i < response.effects.size(); i++) {
            EffectItem item = response.effects.get(i);
            if (item == null) {
                continue;
            }
            // contains uses EffectItem equality to skip items already cached, so repeated loads do
            // not add duplicates.
            if (type == 2 && customEffects.contains(item)) {
                continue;
            }
            if (type == 1 && fixedEffects.contains(item)) {
                continue;
            }
            // Unsupported versions are dropped before any path is assigned.
            if (!item.isVersionSupported()) {
                continue;
            }
            // For example, md5 abc gives <cacheDir>/abc for the unpacked files and
            // <cacheDir>/abc.zip for the archive.
            String effectPath = context.getCacheDir().getAbsolutePath() + File.separator + item.getMd5();
            item.setUnZipPath(effectPath);
            String effectZip = effectPath + ".zip";
            File zipFile = new File(effectZip);
            item.setZipFile(zipFile);
            if (type == 1) {
                // Only the first accepted item in a call, and only while no effect is set, is
                // downloaded automatically and becomes the current effect (type 1) or the selected
                // effect (type 2).
                if (!selected && getCurrentEffect() == null) {
                    item.startDownload();
                    setCurrentEffect(item);
                    selected = true;
                }
                fixedEffects.add(item);
            } else if (type == 2) {
                if (!selected && getSelectedEffect() == null) {
                    item.startDownload();
                    setSelectedEffect(item);
                    selected = true;
                }
                customEffects.add(item);
            }
        }
        if (type == 1) {
            return fixedEffects;
        }
        return customEffects;
    }
}
