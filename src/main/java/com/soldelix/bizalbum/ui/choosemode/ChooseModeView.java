/*
 * Callbacks that ChooseModePresenter uses to drive the screen. They cover the subtitle, tabs,
 * network errors, the count-based back and upload dialogs, the download dialog, upload results and
 * publish progress.
 */
package com.soldelix.bizalbum.ui.choosemode;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.FontItem;

import java.util.List;

public interface ChooseModeView {

    void setSubtitle(String text);

    void showNetworkError();

    void showUploadAllDialog(int count);

    void setupTabs(boolean allowUploadFreeAlbum, int strategy);

    void onUploadFinished(boolean isUploadAll);

    void showBackDialog(int strategy);

    void showAlbumFontDialog(List<AlbumItem> albumItems, List<FontItem> fontItems);

    void updatePublishProgress(int selected, int total, boolean showError, boolean showCheck);
}
