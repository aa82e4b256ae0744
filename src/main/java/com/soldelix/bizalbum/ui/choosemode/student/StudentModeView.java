package com.soldelix.bizalbum.ui.choosemode.student;

import app.album.database.ElementRelationInfo;

import com.soldelix.bizalbum.model.StudentAlbumItem;

import java.util.HashMap;
import java.util.List;

public interface StudentModeView {
    /**
     * Sent through the presenter's runOnMain, only for a row that exists, together with whether
     * its order is finished.
     */
    void onAlbumUpdated(ElementRelationInfo orderScene, boolean orderFinished);

    void onStateChanged(String orderId, boolean finished);

    /**
     * items is null when loading fails, and the map is then empty.
     */
    void showAlbums(List<StudentAlbumItem> items, HashMap<String, Boolean> localStateMap);
}
