/*
 * Callbacks the presenter calls on the main thread: boolean results of its store writes and the
 * lists it builds for display.
 */
package com.soldelix.bizparent.ui.editdetail;

import com.soldelix.bizgroup.model.FaceRelationItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.widget.FacePhotoItem;
import com.soldelix.bizparent.model.EditDetailClassItem;

import java.util.List;

public interface EditDetailView {
    void onDeleteFinished(boolean z, int i);

    void onGroupBlocked(boolean z);

    void onPhotoUpdated(PhotoInfo photoInfo);

    void onRecordSaved(boolean z);

    void onRemovedFromGroup(boolean z);

    /**
     * Gets known faces, unknown faces and the class tabs, in that order.
     */
    void showClassifiedFaces(List<FaceRelationItem> list, List<FaceRelationItem> list2, List<EditDetailClassItem> list3);

    void showGroupPhotos(List<FaceRelationItem> list);

    void showPhotoFeatures(List<FacePhotoItem> list);
}
