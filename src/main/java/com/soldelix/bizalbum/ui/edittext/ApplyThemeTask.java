/*
 * Runnable that EditTextPresenter.applyPageTheme hands to ThreadUtils to write one page to the
 * page store. It reads the presenter's common flag when it runs, not when it is built.
 */
package com.soldelix.bizalbum.ui.edittext;

import app.album.database.PageInfo;

final class ApplyThemeTask implements Runnable {
    final PageInfo pageInfo;
    final EditTextPresenter presenter;
    final String theme;

    ApplyThemeTask(PageInfo pageInfo, EditTextPresenter editTextPresenter, String theme) {
        this.pageInfo = pageInfo;
        this.presenter = editTextPresenter;
        this.theme = theme;
    }

    @Override
    public final void run() {
        // In common mode, updateByTheme gets the captured theme together with the page. Otherwise
        // updateById gets only the page, and the theme is not used.
        if (this.presenter.isCommon()) {
            EditTextPresenter.getPageStore(this.presenter).updateByTheme(this.theme, this.pageInfo);
        } else {
            EditTextPresenter.getPageStore(this.presenter).updateById(this.pageInfo);
        }
    }
}
