package com.soldelix.bizgroup.util;

import android.text.TextUtils;

import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Refreshes a cloud photo's download URL when it is missing or expired.
 */
public final class PhotoUrlHelper {

    private PhotoUrlHelper() {
    }

    /**
     * Asks the server for the photo's paths by its md5 in the background and saves them with the
     * current time; the photo table's change (with the origin-url bit) tells the screens showing
     * it. A failed request leaves the photo as it was.
     */
    public static Disposable refresh(PhotoInfo photoInfo) {
        TimelineService service = RetrofitClient.instance().createApiService(TimelineService.class);
        return service.getResourcePath(new TimelineService.GetResourcePathInOssRequest(photoInfo.getMd5()))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (TextUtils.isEmpty(response.p)) {
                        com.winom.olog.b_2.b("PhotoUrlHelper", "Get Resource From Net Fail: " + photoInfo.getMd5());
                        return;
                    }
                    photoInfo.setUrl(response.p);
                    photoInfo.setOriginUrl(response.sp);
                    photoInfo.setUrlTime(System.currentTimeMillis());
                    StorageManager.getInstance().getPhotoDao().updateEntity(photoInfo);
                }, e -> com.winom.olog.b_2.a("PhotoUrlHelper", "Get Resource From Net Fail: " + photoInfo.getMd5(), e));
    }
}
