/*
 * Callbacks AvatarPresenter uses to report loaded photo items or a failed load.
 */
package com.soldelix.appcommon.ui.avatar;

import com.soldelix.bizgroup.model.PhotoFeatureItem;

import java.util.List;

public interface AvatarView {

    void onFeatureItemsLoaded(List<PhotoFeatureItem> photoDetails);

    void onLoadFailed();

}
