/*
 * Opens the preview screen for the render task's page on the UI thread. PreviewRenderTask posts it
 * only after writing the scene's freshly encoded, non-empty page diff to the page, so the preview
 * shows the current edits.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import com.soldelix.bizalbum.ui.preview.PreViewActivity;

final class PreviewLaunchTask implements Runnable {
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

    PreviewLaunchTask(PreviewRenderTask renderTask) {
        this.renderTask = renderTask;
    }
}
