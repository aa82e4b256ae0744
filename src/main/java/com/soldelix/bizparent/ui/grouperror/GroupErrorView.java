/*
 * Presenter callbacks on the main thread: photos loaded, and home after disbanding.
 */
package com.soldelix.bizparent.ui.grouperror;

import com.soldelix.bizgroup.model.PhotoFeatureItem;

import java.util.List;

public interface GroupErrorView {
    void showPhotos(List<PhotoFeatureItem> items);

    void navigateHome();
}
