/*
 * Keeps a process-wide cache of font packs keyed by name and fills it through the blocking
 * queryFonts call on AlbumApi. It follows the same lookup pattern as the album cache. Misses are
 * fetched, and each supported font gets an unzip directory and a zip file path under the app cache
 * dir, built from its md5. getFontsByNames returns metadata only, while getFontByName also
 * downloads the pack and blocks until the download succeeds or fails.
 */
package app.pack;

import android.content.Context;

import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.tonot.common.network.ListResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.winom.olog.b_2;

import album.order.api.AlbumApi;
import app.base.display.AppProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

public class FontPackManager {
    private static volatile FontPackManager instance;
    private AlbumApi apiService;
    /**
     * Copy-on-write list, so scans run over a snapshot while other threads add fonts.
     */
    private List<FontItem> fonts = new CopyOnWriteArrayList<>();

    /**
     * Double-checked locking; volatile makes the constructed instance visible to threads that read
     * it without the lock.
     */
    public static FontPackManager getInstance() {
        if (instance == null) {
            synchronized (FontPackManager.class) {
                if (instance == null) {
                    instance = new FontPackManager();
                }
            }
        }
        return instance;
    }

    private FontPackManager() {
        apiService = RetrofitClient.instance().createApiService(AlbumApi.class);
    }

    /**
     * Returns the live cache list itself, not a copy.
     */
    public List<FontItem> getFonts() {
        return fonts;
    }

    /**
     * Cached hits come first in input order, then supported fetched fonts in response order. For
     * example, names [x, y] with x cached sends {y}; a failed request returns null instead of [x].
     */
    public List<FontItem> getFontsByNames(Collection<String> names) {
        List<FontItem> tempfonts = new ArrayList<>();
        // A set, so a repeated name is requested only once.
        Set<String> needDloadFontNames = new HashSet<>();
        FontItem font;
        for (String name : names) {
            font = null;
            for (FontItem fontItem : fonts) {
                if (fontItem.getName().equals(name)) {
                    font = fontItem;
                    break;
                }
            }
            if (font == null) {
                needDloadFontNames.add(name);
            } else {
                tempfonts.add(font);
            }
        }
        // No network call when all names are cached; an empty names collection yields an empty
        // list.
        if(needDloadFontNames.isEmpty()) {
            return tempfonts;
        }
        ListResponse<FontItem> fontsRes;
        try {
            // The request carries only the names that are not cached.
            fontsRes = apiService.queryFonts(new AlbumApi.QueryFontsItem(needDloadFontNames)).blockingFirst();
        } catch (Exception e) {
            b_2.a("AlbumPackManager", "downloadAndGetFonts fail", e);
            fontsRes = null;
        }
        if (fontsRes != null && fontsRes.getData() != null) {
            FontItem fontItem;
            Context context = AppProperties.getInstance().getContext();
            for (int i = 0; i < fontsRes.getData().size(); i++) {
                fontItem = fontsRes.getData().get(i);
                if (fontItem != null && fontItem.isVersionSupported()) {
                    // The unzip directory is cacheDir/md5 and the zip file is the same path with
                    // ".zip" appended.
                    String pathDir = context.getCacheDir().getAbsolutePath() + File.separator + fontItem.getMd5();
                    fontItem.setUnZipPath(pathDir);
                    String filePath = pathDir + ".zip";
                    fontItem.setZipFile(new File(filePath));
                    // Unlike the album cache, fetched fonts are added here without a contains
                    // check.
                    fonts.add(fontItem);
                    // Only supported items reach the result, as they do the cache.
                    tempfonts.add(fontItem);
                }
            }
            return tempfonts;
        }
        return null;
    }

    /**
     * Resolves one font and makes sure its pack is downloaded before returning it. It returns null
     * if the request fails, the data is empty, the version is unsupported or the download fails.
     */
    public FontItem getFontByName(String name) {
        FontItem font = null;
        for (FontItem fontItem : fonts) {
            if (fontItem.getName().equals(name)) {
                font = fontItem;
                break;
            }
        }
        if (font == null) {
            ListResponse<FontItem> fontsRes;
            try {
                fontsRes = apiService.queryFonts(new AlbumApi.QueryFontsItem(Collections.singleton(name))).blockingFirst();
            } catch (Exception e) {
                b_2.a("AlbumPackManager", "downloadAndGetFonts fail", e);
                fontsRes = null;
            }
            if (fontsRes != null && fontsRes.getData() != null && !fontsRes.getData().isEmpty()) {
                // Only the first item of the response is used.
                font = fontsRes.getData().get(0);
            } else {
                return null;
            }
        }
        // Cache hits also pass through here, so their paths are set again from the md5.
        if (font != null && font.isVersionSupported()) {
            Context context = AppProperties.getInstance().getContext();
            String pathDir = context.getCacheDir().getAbsolutePath() + File.separator + font.getMd5();
            font.setUnZipPath(pathDir);
            String filePath = pathDir + ".zip";
            font.setZipFile(new File(filePath));
            if (!fonts.contains(font)) {
                fonts.add(font);
            }
            if (font.isSucceed()) {
                return font;
            }
            // Either the success or the failure callback releases this one-count latch, so the
            // wait always ends once the download settles.
            final CountDownLatch latch = new CountDownLatch(1);
            font.addOnTaskChangeListener(new Downloadable.OnTaskChangeListener() {
                @Override
                public void onZipProgress(int progress) {

                }

                @Override
                public void onDownloading() {

                }

                @Override
                public void onLoadSuccess() {
                    latch.countDown();
                }

                @Override
                public void onLoadFail() {
                    latch.countDown();
                }
            });
            font.startDownload();
            try {
                // Blocks with no timeout; an interrupt only ends the wait early, and the success
                // check below still decides the result.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A failed download returns null, but the font stays cached and is checked again on
            // the next call.
            if (font.isSucceed()) {
                return font;
            }
        }
        return null;
    }
}
