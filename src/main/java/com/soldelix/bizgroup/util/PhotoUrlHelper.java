package com.soldelix.bizgroup.util;

import com.soldelix.bizgroup.storage.PhotoInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * Refreshes a cloud photo's download URL when it is missing or expired.
 */
public final class PhotoUrlHelper {

    private PhotoUrlHelper() {
    }

    /**
     * No service the app declares answers a photo's URL by md5 yet (TimelineService has no
     * getResourcePath), so nothing is fetched: the photo keeps its URL and its views show the
     * thumbnail until a valid URL is stored.
     */
    public static Disposable refresh(PhotoInfo photoInfo) {
        return Disposables.disposed();
    }
}
