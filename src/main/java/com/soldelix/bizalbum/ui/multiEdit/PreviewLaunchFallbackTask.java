/*
 * Opens the preview screen for the render task's page using the diff already stored on that page.
 * PreviewRenderTask posts it when the presenter has no scene, so no fresh diff can be taken.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import com.soldelix.bizalbum.ui.preview.PreViewActivity;

final class PreviewLaunchFallbackTask implements Runnable {
    final PreviewRenderTask renderTask;

    @Override
    public final void run() {
        MultiEditActivity mEditActivity = renderTask.clickListener.activity;
        String orderId = renderTask.item.getOrderId();
        String sheetId = renderTask.item.getSheetId();
        String albumId = renderTask.item.getAlbumId();
        String childId = renderTask.item.getChildId();
        mEditActivity.startActivity(PreViewActivity.Companion.newIntent(mEditActivity, orderId, sheetId, albumId, childId, renderTask.item.getPageInfo().getPageId(), renderTask.item.getPageInfo().getDiffData()));
    }

    PreviewLaunchFallbackTask(PreviewRenderTask renderTask) {
        this.renderTask = renderTask;
    }
}
