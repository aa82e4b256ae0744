/*
 * Callbacks the presenter uses to report loaded albums, a load failure, a newly created album or a
 * failed creation.
 */
package com.soldelix.bizparent.ui.cloud;

import app.cloud.storage.CloudContact;

import java.util.List;

public interface CloudAlbumView {
    void onAlbumsLoaded(List<CloudContact> albums);

    void onLoadFail();

    void onAlbumCreated(CloudContact album);

    void onCreateFailed();
}
