/*
 * Handles the preview button. When the selected index points at a page, it posts a
 * PreviewRenderTask for that page to the background runner, which refreshes the page diff and then
 * opens the preview screen on the UI thread.
 */
package com.soldelix.bizalbum.ui.multiEdit;

import android.view.View;

import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.tonot.common.utils.TaskRunner;

public final class PreviewClickListener implements View.OnClickListener {
    final MultiEditActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.getEditPresenter().getSelectIndex() < activity.getEditPresenter().getData().size()) {
            SingleDetailItem item = activity.getEditPresenter().getData().get(activity.getEditPresenter().getSelectIndex());
            TaskRunner.getInstance().post(new PreviewRenderTask(this, item));
        }
    }

    PreviewClickListener(MultiEditActivity activity) {
        this.activity = activity;
    }
}
