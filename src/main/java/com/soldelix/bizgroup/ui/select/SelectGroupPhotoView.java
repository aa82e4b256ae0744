/*
 * Callbacks the photo-selection screen gives its presenter: hide the loading indicator and show
 * the list of items.
 */
package com.soldelix.bizgroup.ui.select;

import java.util.List;

public interface SelectGroupPhotoView {
    void hideLoading();

    void showPhotos(List list);
}
