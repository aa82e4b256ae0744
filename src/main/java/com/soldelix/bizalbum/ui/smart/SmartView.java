/*
 * Callbacks through which the presenter hands a built display list to the screen.
 */
package com.soldelix.bizalbum.ui.smart;

import com.soldelix.bizgroup.storage.PhotoInfo;

import java.util.List;

public interface SmartView {
    void showPhotos(List<?> list, int position);

    void showPhotosAt(List<?> list, PhotoInfo photoInfo);
}
