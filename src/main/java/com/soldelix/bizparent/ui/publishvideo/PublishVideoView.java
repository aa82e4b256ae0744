/*
 * Callbacks the publish presenter uses to show the built rows, report publish success, and show
 * error text.
 */
package com.soldelix.bizparent.ui.publishvideo;

import com.soldelix.bizparent.model.PublishVideoInfo;

import java.util.List;

public interface PublishVideoView {
    void showPublishList(List<? extends PublishVideoInfo> list);

    void onPublishSuccess();

    void error(String error);
}
