/*
 * Posted by PageSaveTask after a successful render. It redraws the row with the task's change
 * type, plus payload 5 when refresh is set (a birthday change in onElementSelected).
 */
package com.soldelix.bizalbum.ui.edittext;

final class RefreshTask implements Runnable {
    final PageSaveTask task;

    @Override
    public final void run() {
        EditTextActivity.getAdapter(this.task.activity).notifyItemChanged(this.task.position, this.task.changeType);
        if (this.task.refresh) {
            EditTextActivity.getAdapter(this.task.activity).notifyItemChanged(this.task.position, 5);
        }
    }

    RefreshTask(PageSaveTask task) {
        this.task = task;
    }
}
