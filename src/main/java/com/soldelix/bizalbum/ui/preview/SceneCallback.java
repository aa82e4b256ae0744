/*
 * Callback through which a chosen album scene is reported to a listener.
 */
package com.soldelix.bizalbum.ui.preview;

import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;

public interface SceneCallback {

    void onSceneSelected(LQAlbumScene scene);
}
