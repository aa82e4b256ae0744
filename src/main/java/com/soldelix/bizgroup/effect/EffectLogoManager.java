/*
 * Resolves the logo descriptor for an effect and caches each result in a process-wide singleton
 * map. An effect that carries both its own logo URL and logo md5 gets a descriptor built locally
 * without any network call. Otherwise a shared logo for an sid is fetched from the effect service,
 * which blocks the calling thread. Both paths point the descriptor at files in the app cache
 * directory named after the logo's md5.
 */
package com.soldelix.bizgroup.effect;

import android.text.TextUtils;

import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.EffectLogoItem;
import com.soldelix.bizgroup.network.EffectService;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.winom.olog.Logger;

import app.base.display.AppProperties;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class EffectLogoManager {
    /**
     * Double-checked locking; volatile makes the fully constructed instance visible to other
     * threads.
     */
    private static volatile EffectLogoManager instance;
    /**
     * Keys are effect md5 values for per-effect logos and sid values for shared logos; entries are
     * never removed.
     */
    private ConcurrentHashMap<String, EffectLogoItem> logoCache;
    private EffectService effectService;

    private EffectLogoManager() {
        logoCache = new ConcurrentHashMap<>();
        effectService = RetrofitClient.instance().createApiService(EffectService.class);
    }

    public static EffectLogoManager getInstance() {
        if (instance == null) {
            synchronized (EffectLogoManager.class) {
                if (instance == null) {
                    instance = new EffectLogoManager();
                }
            }
        }
        return instance;
    }

    public EffectLogoItem getLogo(EffectItem item, String sid) {
        // A null item, or one missing either the logo URL or the logo md5, falls back to the
        // shared logo for sid.
        if (item == null || TextUtils.isEmpty(item.getLogo()) || TextUtils.isEmpty(item.getLogoMd5())) {
            return getCommonLogo(sid);
        } else if (logoCache.containsKey(item.getMd5())) {
            return logoCache.get(item.getMd5());
        } else {
            EffectLogoItem logoItem = new EffectLogoItem();
            logoItem.setMd5(item.getLogoMd5());
            logoItem.setUrl(item.getLogo());
            // For example, logo md5 abc gives <cacheDir>/abc as the unzip path and
            // <cacheDir>/abc.zip as the zip file.
            String logoPath = AppProperties.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator + logoItem.getMd5();
            logoItem.setUnZipPath(logoPath);
            String zipPath = logoPath + ".zip";
            File zipFile = new File(zipPath);
            logoItem.setZipFile(zipFile);
            // The entry is stored under the effect's md5, so a later call for the same effect
            // returns this same object.
            logoCache.put(item.getMd5(), logoItem);
            return logoItem;
        }
    }

    public EffectLogoItem getCommonLogo(String sid) {
        if (TextUtils.isEmpty(sid)) {
            // A null or empty sid is replaced by a fixed default, which then also serves as the
            // cache key.
            sid = "@s";
        }
        if (logoCache.containsKey(sid)) {
            return logoCache.get(sid);
        } else {
            try {
                // blockingFirst holds the caller until the service answers or fails.
                EffectService.QueryLogoResponse response = effectService.queryEffectLogo(new EffectService.QueryLogoRequest(sid)).blockingFirst();
                // Empty answers are not cached, so the next call queries again. Only the first
                // logo in the list is used.
                if (response == null || response.logos == null || response.logos.isEmpty()) {
                    return null;
                }
                EffectLogoItem item = response.logos.get(0);
                String logoPath = AppProperties.getInstance().getContext().getCacheDir().getAbsolutePath() + File.separator + item.getMd5();
                item.setUnZipPath(logoPath);
                String logoZip = logoPath + ".zip";
                File zipFile = new File(logoZip);
                item.setZipFile(zipFile);
                logoCache.put(sid, item);
                Logger.info("EffectLogoManager", "item get common logo after download");
                return item;
            } catch (Exception e) {
                // A failure is logged, and the method falls through to return null without caching
                // anything.
                Logger.error("EffectLogoManager", "Query Effect Fail", e);
            }
        }
        return null;
    }
}
