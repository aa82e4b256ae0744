/*
 * Shared base for publish helpers. It opens the account publish store and the group config store,
 * and gives subclasses steps for saving progress, marking failure, checking cancellation and
 * uploading files to OSS. Saving and failure marking first check PublishManager's cancelled ids
 * and throw PublishAbortException, so a subclass's publish flow stops once its task is cancelled.
 * After a failure, an analytics event for the batch may be sent when no task with the same smart
 * id is still counted in state 0.
 */
package com.soldelix.bizgroup.publish;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.soldelix.bizgroup.storage.GroupConfigDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.winom.olog.Logger;

import app.base.common.core.analytics.Analytics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePublishHelper {

    protected PublishDao publishStore;
    protected GroupConfigDao groupConfigDao;

    public BasePublishHelper() {
        publishStore = DataCenter.getAccountStorage().getPublishStore();
        groupConfigDao = StorageManager.getInstance().getGroupConfigDao();
    }

    protected void reportBatchSuccess(PublishInfo info) {
        if (info == null || TextUtils.isEmpty(info.getSmartId())) {
            return;
        }
        // The event is sent only when no task with this smart id is counted in state 0.
        int publishingCount = publishStore.countBySmartId(info.getSmartId(), 0);
        if (publishingCount == 0) {
            int successCount = publishStore.countBySmartId(info.getSmartId(), 2);
            int totalCount = publishStore.countBySmartId(info.getSmartId(), -1);
            // A zero total skips the report and avoids dividing by zero below.
            if (totalCount == 0) {
                return;
            }
            Map<String, String> param = new HashMap<>();
            param.put("event", "batchPublishSuccess");
            param.put("value0", info.getSmartId());
            param.put("value1", String.valueOf(successCount / totalCount));
            Analytics.report(param);
        }
    }

    /**
     * Cancellation is checked before writing: a cancelled task gets state 3 only on the in-memory
     * object, and the caller unwinds through PublishAbortException instead of persisting.
     */
    protected void savePublishTask(PublishInfo info) {
        long id = info.getId();
        if (PublishManager.getInstance().getCancelledIds().contains(info.getId())) {
            info.setState(3);
            Logger.info("BasePublishHelper", "id=" + id + " Task is deleted");
            throw new PublishAbortException();
        }
        publishStore.updatePublishResource(info);
    }

    protected void markPublishFailed(PublishInfo info, int error) {
        long id = info.getId();
        if (PublishManager.getInstance().getCancelledIds().contains(info.getId())) {
            info.setState(3);
            Logger.info("BasePublishHelper", "id=" + id + " Task is deleted");
            throw new PublishAbortException();
        }

        // A task already in state 3 is not updated or reported a second time.
        if (info.getState() != 3) {
            publishStore.updateStateAndError(info, 3, error);
            Logger.info("BasePublishHelper", "id=" + id + " Publish Failed: " + info);
            reportBatchSuccess(info);
        }
    }

    /**
     * Lets subclasses poll for cancellation between steps without throwing.
     */
    protected boolean isTaskDeleted(long id) {
        return PublishManager.getInstance().getCancelledIds().contains(id);
    }

    /**
     * Maps the stored photo count limit to 0, 1 or 2, where every value other than 0 and 1 becomes
     * 2.
     */
    protected int getNetworkType() {
        int status = groupConfigDao.getPhotoCountLimit();
        switch (status) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }
    }

    protected void uploadFile(OSSClient ossClient, String bucket, String key, String file, final PublishResource resource) throws ClientException, ServiceException {
        // Files over 5 MiB (5,242,880 bytes) go through multipart upload in 5 MiB parts, e.g. a 12
        // MiB file becomes parts of 5, 5 and 2 MiB. Files of 5 MiB or less use a single put.
        long maxFileSize = 5 * 1024 * 1024L;
        File uploadFile = new File(file);
        if (uploadFile.length() > maxFileSize) {
            // use multipart upload
            ObjectMetadata metadata = new ObjectMetadata();
            // This header asks OSS to make the uploaded object publicly readable.
            metadata.setHeader("x-oss-object-acl", "public-read");
            MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(bucket, key, file, metadata);
            multipartUploadRequest.setPartSize((long) maxFileSize);
            // Both branches copy byte progress into the resource, so other code can read current
            // and total from it while the blocking upload runs.
            multipartUploadRequest.setProgressCallback((OSSProgressCallback<MultipartUploadRequest>) (request, currentSize, totalSize) -> {
                resource.setCurrent(currentSize);
                resource.setTotal(totalSize);
            });
            ossClient.multipartUpload(multipartUploadRequest);
        } else {
            // use normal put object
            PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, key, file);
            putObjectRequest.setProgressCallback((request, currentSize, totalSize) -> {
                resource.setCurrent(currentSize);
                resource.setTotal(totalSize);
            });
            ossClient.putObject(putObjectRequest);
        }
    }
}
