/*
 * Callbacks the presenter uses to push a loaded photo list, an updated relation, or a single-row
 * refresh to the screen.
 */
package com.soldelix.bizparent.ui.single;

import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.widget.FacePhotoItem;

import java.util.List;

public interface SingleImageView {
    void showPhotos(List<FacePhotoItem> items);

    void showFaceInfo(GroupRelationInfo faceInfo);

    void refreshItem(int position);
}
