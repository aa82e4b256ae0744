/*
 * Callback that receives the path of a clicked item.
 */
package com.soldelix.tonot.libmediaeffect.album.scene;

public interface LQAlbumSceneListener {
    void onItemClicked(String itemPath);
}
