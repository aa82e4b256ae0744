/*
 * Base for upload helpers: it holds a TimelineService built through RetrofitClient for each new
 * instance, and each subclass implements upload to send the resources of one PublishInfo.
 */
package com.soldelix.bizgroup.upload;

import com.soldelix.bizgroup.publish.BasePublishHelper;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;

public abstract class AbstractUploadHelper extends BasePublishHelper {

    protected TimelineService timelineService = RetrofitClient.instance().createApiService(TimelineService.class);

    public abstract void upload(PublishInfo publishInfo);

    /**
     * Outcome of compressing one image: the MD5 and path of the file to send, and whether that
     * file is a temporary copy to delete after the upload attempt.
     */
    public static class CompressResult {
        String  md5;
        String  path;
        boolean needDelete;

        public CompressResult(String md5, String path, boolean needDelete) {
            this.md5 = md5;
            this.path = path;
            this.needDelete = needDelete;
        }
    }

}
