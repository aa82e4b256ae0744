/*
 * Receives the status list that the presenter loads for one group.
 */
package com.soldelix.bizparent.ui.preview;

import com.soldelix.bizgroup.widget.FacePhotoItem;

import java.util.List;

public interface ImgPreviewView {

    void onInfoLoaded(List<FacePhotoItem> photoStatus);
}
