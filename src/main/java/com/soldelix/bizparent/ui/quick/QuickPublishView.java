/*
 * Main-thread callbacks from QuickPublishPresenter: albums to fetch, sorted items with group
 * avatars, publish failure, and the time reported after a successful publish.
 */
package com.soldelix.bizparent.ui.quick;

import com.soldelix.bizparent.model.QuickPublishAvatarItem;
import com.soldelix.bizparent.model.ShareAlbumItem;
import com.soldelix.bizparent.model.SmartPublishItem;

import java.util.List;

public interface QuickPublishView {
    void onAlbumsReady(List<ShareAlbumItem> shareAlbumItems, boolean isForceUpdateData);

    void onItemsReady(List<SmartPublishItem> items, List<QuickPublishAvatarItem> avatarItems, int type);

    void onPublishFailed();

    void onTimeUpdated(long timestamp);
}
