/*
 * Posted by PageSaveTask when rendering fails. It shows the render-error toast and still notifies
 * the row with the same change type, so the row rebinds.
 */
package com.soldelix.bizalbum.ui.edittext;

import com.soldelix.tonot.uibase.util.ToastHelper;

import app.res2.StringResourceIds;

final class RenderErrorTask implements Runnable {
    final PageSaveTask task;

    @Override
    public final void run() {
        ToastHelper.getInstance().show(this.task.activity, StringResourceIds.str_render_error);
        EditTextActivity.getAdapter(this.task.activity).notifyItemChanged(this.task.position, this.task.changeType);
    }

    RenderErrorTask(PageSaveTask task) {
        this.task = task;
    }
}
