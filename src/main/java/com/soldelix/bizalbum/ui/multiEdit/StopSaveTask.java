/*
 * Runs onStop's background work when the screen is not finishing. It stores the page diff unless a
 * commit is running, then posts StopUnloadTask to unload the scene on the UI thread; with no scene
 * it does nothing.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;

final class StopSaveTask implements Runnable {
    final MultiEditActivity activity;

    @Override
    public final void run() {
        LQAlbumScene scene = activity.getEditPresenter().getScene();
        if (scene != null) {
            if (!activity.getEditPresenter().isCommitting()) {
                activity.savePageDiff(scene);
            }
            activity.runOnUiThread(new StopUnloadTask(scene, this));
        }
    }

    StopSaveTask(MultiEditActivity activity) {
        this.activity = activity;
    }
}
