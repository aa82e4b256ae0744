/*
 * Unloads the scene with the same renderListener that loadScene was given, pauses the effect view
 * and clears the presenter's scene. Renders then show an error until a new scene arrives.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;

final class StopUnloadTask implements Runnable {
    final LQAlbumScene scene;
    final StopSaveTask task;

    @Override
    public final void run() {
        task.activity.avatarView.unLoadScene(scene, task.activity.renderListener);
        task.activity.avatarView.onPause();
        task.activity.getEditPresenter().setScene(null);
    }

    StopUnloadTask(LQAlbumScene scene, StopSaveTask task) {
        this.scene = scene;
        this.task = task;
    }
}
