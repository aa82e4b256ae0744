/*
 * Handles the background half of a page switch: it stores the current scene's page diff on the
 * page being left, then posts PageSwitchUiTask, so the save finishes before the index moves.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;

final class PageSwitchTask implements Runnable {
    final MultiEditActivity activity;
    final boolean forward;

    @Override
    public final void run() {
        LQAlbumScene scene = activity.getEditPresenter().getScene();
        if (scene != null) {
            activity.savePageDiff(scene);
        }
        activity.runOnUiThread(new PageSwitchUiTask(this));
    }

    PageSwitchTask(MultiEditActivity activity, boolean forward) {
        this.activity = activity;
        this.forward = forward;
    }
}
