/*
 * Callbacks through which the picker screen hands its current selection to the host for each
 * action.
 */
package com.soldelix.libphoto;

import java.util.List;

public interface ChooseImageListener {
    void onGalleryClick(List<String> selected);

    void onTiledPhotoClick(List<String> selected);

    void onPublishClick(List<String> selected);

    void onFinishClick(List<String> selected);
}
