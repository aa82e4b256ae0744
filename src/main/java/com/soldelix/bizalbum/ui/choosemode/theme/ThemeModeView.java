/*
 * Lets a presenter deliver the loaded theme list and per-page progress updates to the screen.
 */
package com.soldelix.bizalbum.ui.choosemode.theme;

import com.soldelix.bizalbum.model.ThemeModeItem;

import app.album.database.PageInfo;

import java.util.List;

public interface ThemeModeView {
    void setThemeModes(List<ThemeModeItem> list);

    void updateProgress(PageInfo pageInfo);
}
