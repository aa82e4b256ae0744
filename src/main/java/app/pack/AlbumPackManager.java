/*
 * Keeps a process-wide cache of album templates and fills it from AlbumApi on demand. Each lookup
 * scans the cache by id first, and misses go to a blocking queryTemplates call. Every returned
 * item with a supported version gets an unzip directory and a zip file under the app cache dir,
 * named by its md5, before it joins the cache. getAlbumsByIds resolves only metadata, while
 * getAlbumById also starts the item's download and waits for it. Both block the calling thread, so
 * callers should keep them off the UI thread.
 */
package app.pack;

import android.content.Context;

import com.soldelix.bizalbum.model.AlbumItem;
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

public class AlbumPackManager {
    private static volatile AlbumPackManager instance;
    private AlbumApi apiService;
    /**
     * Copy-on-write list: each scan iterates a snapshot, so an add from another thread during a
     * scan does not throw.
     */
    private List<AlbumItem> albums = new CopyOnWriteArrayList<>();

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to threads
     * that skip the lock.
     */
    public static AlbumPackManager getInstance() {
        if (instance == null) {
            synchronized (AlbumPackManager.class) {
                if (instance == null) {
                    instance = new AlbumPackManager();
                }
            }
        }
        return instance;
    }

    private AlbumPackManager() {
        apiService = RetrofitClient.instance().createApiService(AlbumApi.class);
    }

    /**
     * Returns the live cache list itself, so changes made through it change the cache.
     */
    public List<AlbumItem> getAlbums() {
        return albums;
    }

    /**
     * The result lists cached hits in input order, then fetched items in response order. For
     * example, ids [a, b, c] with a cached sends {b, c}; if c's version is unsupported, the result
     * is [a, b]. A thrown request or null data returns null, and the cached hits are dropped with
     * it.
     */
    public List<AlbumItem> getAlbumsByIds(Collection<String> ids) {
        List<AlbumItem> tempalbums = new ArrayList<>();
        // A set, so an id asked for twice is requested only once.
        Set<String> needDloadAlbumIds = new HashSet<>();
        AlbumItem album;
        for (String id : ids) {
            album = null;
            for (AlbumItem albumItem : albums) {
                if (albumItem.getId().equals(id)) {
                    album = albumItem;
                    break;
                }
            }
            if (album == null) {
                needDloadAlbumIds.add(id);
            } else {
                tempalbums.add(album);
            }
        }
        // When every id is a cache hit there is no network call; an empty ids collection returns
        // an empty list.
        if(needDloadAlbumIds.isEmpty()) {
            return tempalbums;
        }
        ListResponse<AlbumItem> packRes;
        try {
            // The request carries only the ids that are not cached.
            packRes = apiService.queryTemplates(new AlbumApi.QueryTemplatesItem(needDloadAlbumIds)).blockingFirst();
        } catch (Exception e) {
            b_2.a("AlbumPackManager", "downloadAndGetPack fail", e);
            packRes = null;
        }
        if (packRes != null && packRes.getData() != null) {
            AlbumItem albumItem;
            Context context = AppProperties.getInstance().getContext();
            for (int i = 0; i < packRes.getData().size(); i++) {
                albumItem = packRes.getData().get(i);
                // Unsupported items are skipped: they are neither cached nor returned.
                if (albumItem != null && albumItem.isVersionSupported()) {
                    String pathDir = context.getCacheDir().getAbsolutePath() + File.separator + albumItem.getMd5();
                    albumItem.setUnZipPath(pathDir);
                    String filePath = pathDir + ".zip";
                    albumItem.setZipFile(new File(filePath));
                    // These checks use equals, so an item equal to one already held is not added a
                    // second time.
                    if (!albums.contains(albumItem)) {
                        albums.add(albumItem);
                    }
                    if (!tempalbums.contains(albumItem)) {
                        tempalbums.add(albumItem);
                    }
                }
            }
            return tempalbums;
        }
        return null;
    }

    /**
     * Unlike the batch lookup, this makes sure the item's package is downloaded. A supported item
     * that has already succeeded comes back at once; otherwise the call starts the download and
     * waits. It returns null on a failed request, an unsupported version or a failed download.
     */
    public AlbumItem getAlbumById(String id) {
        AlbumItem album = null;
        for (AlbumItem albumItem : albums) {
            if (albumItem.getId().equals(id)) {
                album = albumItem;
                break;
            }
        }
        if (album == null) {
            ListResponse<AlbumItem> packRes;
            try {
                packRes = apiService.queryTemplates(new AlbumApi.QueryTemplatesItem(Collections.singleton(id))).blockingFirst();
            } catch (Exception e) {
                b_2.a("AlbumPackManager", "downloadAndGetFonts fail", e);
                packRes = null;
            }
            if (packRes != null && packRes.getData() != null && !packRes.getData().isEmpty()) {
                // Only the first returned item is used.
                album = packRes.getData().get(0);
            } else {
                return null;
            }
        }
        // Cache hits also reach this point, so their paths are set again to the same values.
        if (album != null && album.isVersionSupported()) {
            Context context = AppProperties.getInstance().getContext();
            String pathDir = context.getCacheDir().getAbsolutePath() + File.separator + album.getMd5();
            album.setUnZipPath(pathDir);
            String filePath = pathDir + ".zip";
            album.setZipFile(new File(filePath));
            if (!albums.contains(album)) {
                albums.add(album);
            }
            if (album.isSucceed()) {
                return album;
            }
            // A one-count latch that either outcome releases, so await returns on success and on
            // failure alike, even if countDown runs before await.
            final CountDownLatch latch = new CountDownLatch(1);
            album.addOnTaskChangeListener(new Downloadable.OnTaskChangeListener() {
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
            album.startDownload();
            try {
                // Waits with no timeout; if interrupted, the code falls through to check the
                // download state.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // After a failed download the result is null, but the item stays in the cache.
            if (album.isSucceed()) {
                return album;
            }
        }
        return null;
    }
}
