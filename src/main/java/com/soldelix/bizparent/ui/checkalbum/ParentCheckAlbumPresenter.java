/*
 * Presenter for the parent album check screen; the shared base presenter handles the view it is
 * given, and the constructor also fetches two DAOs from their singletons.
 */
package com.soldelix.bizparent.ui.checkalbum;

import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizgroup.ui.checkalbum.BaseCheckAlbumPresenter;
import com.soldelix.bizgroup.ui.checkalbum.CheckAlbumView;

import app.cloud.storage.AppDataHub;

public class ParentCheckAlbumPresenter extends BaseCheckAlbumPresenter {

    public ParentCheckAlbumPresenter(CheckAlbumView parentCheckAlbumActivity) {
        super(parentCheckAlbumActivity);
        AppDataHub.getInstance().getGroupDao();
        StorageManager.getInstance().getPhotoDao();
    }
}
