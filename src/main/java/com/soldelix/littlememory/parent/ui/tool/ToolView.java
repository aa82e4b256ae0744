package com.soldelix.littlememory.parent.ui.tool;

import com.soldelix.tonot.common.network.ToolsService;

/**
 * Callbacks that ToolPresenter uses to deliver album results to the screen.
 */
public interface ToolView {
    void showToolAlbum(ToolsService.ToolAlbumItem item);
    void onLoadFail();
}
