/*
 * Saves an edited album page. The task's remark holds a JSON PublishAlbumItem whose diff is merged
 * with the uploaded resource ids, written back into the remark and sent with a saveAlbum request.
 * Invalid JSON, a missing diff or resource id, a merge failure and a request exception all return
 * null, which doPublish records as a failed task.
 */
package com.soldelix.bizgroup.publish.sender;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.soldelix.bizgroup.model.PublishAlbumItem;
import com.soldelix.bizgroup.model.UpdateDiffItem;
import com.soldelix.tonot.common.network.BaseResponse;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.winom.olog.OLog;
import app.service.ServiceManager;
import com.soldelix.bizgroup.diff.UpdateDiffMerger;

import java.util.ArrayList;
import java.util.List;

public class AlbumPublishSender extends PublishSender {

    public AlbumPublishSender(TimelineService timelineService) {
        super(timelineService);
    }

    @Override
    public BaseResponse send(final PublishInfo task) {
        long taskId = task.getId();
        if (!TextUtils.isEmpty(task.getRemark())) {
            try {
                PublishAlbumItem item = GsonUtils.getGson().fromJson(task.getRemark(), PublishAlbumItem.class);
                // An item without a diff has nothing to merge, so the task is not sent.
                if (item == null || TextUtils.isEmpty(item.getDiff())) {
                    return null;
                }
                List<UpdateDiffItem> diffItems = new ArrayList<>();
                for (PublishResource resource : task.getResourceList()) {
                    // Each resource must already have a server resource id from the upload step;
                    // one missing id fails the whole task.
                    if (TextUtils.isEmpty(resource.getResourceId())) {
                        OLog.e("AlbumPublishHelper", "id=" + taskId + " resId is null: " + resource);
                        return null;
                    }
                    String path;
                    // A resource without a local path is identified to the merger by its md5
                    // instead.
                    if (!TextUtils.isEmpty(resource.getPath())) {
                        path = resource.getPath();
                    } else  {
                        path = resource.getMd5();
                    }
                    diffItems.add(new UpdateDiffItem(resource.getChildElementId(), resource.getResourceId(), path));
                }
                try {
                    UpdateDiffMerger merger = ServiceManager.getInstance().get(UpdateDiffMerger.class);
                    String mergedDiff = merger.mergeDiff(diffItems, item.getDiff(), item.getAlbumId(),
                            item.getPageId(), item.getVersion());
                    if (TextUtils.isEmpty(mergedDiff)) {
                        OLog.e("AlbumPublishHelper", "id=" + taskId + " generate diff error");
                        return null;
                    }
                    item.setDiff(mergedDiff);
                    // The merged diff replaces the remark on the in-memory task, so the task's
                    // JSON reflects the merged state.
                    task.setRemark(GsonUtils.getGson().toJson(item));

                    // Normalizes progress to a percentage: a fraction such as 0.42 gives 42, while
                    // a value whose hundredfold is at least 100, such as 60, is taken as already
                    // being a percentage.
                    float finalProgress = (item.getProgress() * 100) >= 100 ? item.getProgress() : (item.getProgress() * 100);
                    item.setProgress(finalProgress);

                    TimelineService.SaveAlbumRequest request = new TimelineService.SaveAlbumRequest(
                            item.getOrderId(),
                            item.getAlbumId(),
                            item.getPageId(),
                            task.getCreateDate(),
                            item.getDiff(),
                            finalProgress,
                            item.getVersion()
                    );
                    return service.saveAlbum(request).blockingFirst();
                } catch (Exception e) {
                    OLog.e("AlbumPublishHelper", "id=" + taskId + " parse diff error", e);
                    return null;
                }
            } catch (JsonSyntaxException jsonException) {
                OLog.e("AlbumPublishHelper", "id=" + taskId + " Json error", jsonException);
            }
        }
        return null;
    }
}
