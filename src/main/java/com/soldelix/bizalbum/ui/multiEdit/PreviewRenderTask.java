/*
 * Takes the scene's current page diff in the background, stores it on the page with state 1 and
 * posts PreviewLaunchTask. When there is no scene, it posts PreviewLaunchFallbackTask instead,
 * which uses the stored diff.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import android.text.TextUtils;

import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;
import com.soldelix.tonot.libmediaeffect.widgets.diff.LQWidgetDiff;

import java.nio.charset.Charset;

final class PreviewRenderTask implements Runnable {
    final PreviewClickListener clickListener;
    final SingleDetailItem item;

    @Override
    public final void run() {
        MultiEditActivity mEditActivity = clickListener.activity;
        if (mEditActivity.getEditPresenter().getScene() == null) {
            clickListener.activity.runOnUiThread(new PreviewLaunchFallbackTask(this));
            return;
        }
        LQAlbumScene scene = clickListener.activity.getEditPresenter().getScene();
        // If the scene is gone by this second read, the task ends without opening any preview.
        if (scene == null) {
            return;
        }
        byte[] pageDiff = null;
        LQWidgetDiff diff = null;
        try {
            diff = scene.pageDiff();
            if (diff != null) {
                pageDiff = diff.encode();
            }
            // When the diff is null, encodes to null or decodes to an empty string, nothing is
            // stored and no preview opens.
            if (pageDiff != null) {
                String str = new String(pageDiff, Charset.forName("UTF-8"));
                if (!TextUtils.isEmpty(str)) {
                    item.getPageInfo().setState(1);
                    item.getPageInfo().setDiffData(str);
                    clickListener.activity.runOnUiThread(new PreviewLaunchTask(this));
                }
            }
        } finally {
            // The native diff is released in finally, even if encoding throws.
            if (diff != null) {
                diff.release();
            }
        }
    }

    PreviewRenderTask(PreviewClickListener clickListener, SingleDetailItem item) {
        this.clickListener = clickListener;
        this.item = item;
    }
}
