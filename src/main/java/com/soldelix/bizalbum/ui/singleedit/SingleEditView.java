/*
 * Declares what a single-page album editing screen must handle: the scene and template, saving an
 * encoded NV21 frame, showing editable items and text, refreshing, dismissing and reporting a
 * failed commit.
 */
package com.soldelix.bizalbum.ui.singleedit;

import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;

import app.album.database.PageInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public interface SingleEditView {
    void setAlbumScene(LQAlbumScene scene);
    void setTemplate(PageInfo templateItem);
    /**
     * Implementations may throw UnsupportedEncodingException, so every caller must catch or
     * propagate it.
     */
    void saveEncodedFile(String filePath, PageInfo templateItem, byte[] nv21, String suffix) throws UnsupportedEncodingException;
    void setEditItems(ArrayList<PublishInfo> elementTextInfos);
    void showEditText(List<Object> rearrangedPageList, String newText, int index);
    void refreshList();
    void dismissPage();
    void onCommitFail();
}
