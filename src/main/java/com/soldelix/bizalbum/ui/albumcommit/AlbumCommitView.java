/*
 * Callbacks the album commit presenter uses to report load and commit outcomes back to its screen.
 */
package com.soldelix.bizalbum.ui.albumcommit;

import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.FontItem;

import java.util.List;

public interface AlbumCommitView {
    void onWaitCommitLoaded(boolean loaded);

    void showCommitResult(boolean success);

    void showCommitDialog(List<AlbumItem> albumItems, List<FontItem> fontItems);
}
