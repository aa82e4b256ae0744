/*
 * Forwards the album type and name chosen in CheckAlbumDialog to the select-photo panel of the
 * listener's activity.
 */
package com.soldelix.bizalbum.ui.edittext;

import app.album.download.CheckAlbumDialog;

public final class PhotoNameListener implements CheckAlbumDialog.OnSelectListener {
    final PhotoSelectListener selectListener;

    PhotoNameListener(PhotoSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onSelect(int type, String name) {
        EditTextActivity.getSelectPhotoView(this.selectListener.activity).showAlbum(type, name);
    }
}
