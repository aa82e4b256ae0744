/*
 * Handles the UI half of a page switch. It moves the selected index one page forward or back and
 * counts forward moves for the tips prompt. It then redraws the page, closes the loading dialog
 * and clears nextToLast so switchPage accepts the next tap.
 */
package com.soldelix.bizalbum.ui.multiEdit;

final class PageSwitchUiTask implements Runnable {
    final PageSwitchTask task;

    @Override
    public final void run() {
        if (task.forward) {
            MultiEditPresenter presenter = task.activity.getEditPresenter();
            presenter.setSelectIndex(presenter.getSelectIndex() + 1);
            task.activity.countClickAndShowTips();
        } else {
            MultiEditPresenter presenter = task.activity.getEditPresenter();
            presenter.setSelectIndex(presenter.getSelectIndex() - 1);
        }
        task.activity.refreshPageView();
        task.activity.dismissLoadingDialog();
        task.activity.nextToLast.set(false);
    }

    PageSwitchUiTask(PageSwitchTask task) {
        this.task = task;
    }
}
