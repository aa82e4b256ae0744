/*
 * Runs the save button's work off the UI thread. It stores the scene's page diff on the selected
 * page first, so commitPages then sends the latest edits.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;

final class SaveSceneTask implements Runnable {
    final LQAlbumScene scene;
    final MultiEditActivity activity;

    @Override
    public final void run() {
        activity.savePageDiff(scene);
        activity.getEditPresenter().commitPages();
    }

    SaveSceneTask(LQAlbumScene scene, MultiEditActivity activity) {
        this.scene = scene;
        this.activity = activity;
    }
}
