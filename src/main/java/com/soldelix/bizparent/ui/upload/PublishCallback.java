/*
 * Receives one upload result (photos, manager id, group name, title, remark and recipient name)
 * and a separate finished notice.
 */
package com.soldelix.bizparent.ui.upload;

import com.soldelix.bizgroup.storage.PhotoInfo;

import java.util.List;

public interface PublishCallback {
    void onUploadResult(List<PhotoInfo> photoInfoList, String managerId, String groupName, String title, String remark, String toUserName);
    void onUploadFinished();
}
