/*
 * Callbacks the upload list presenter uses: a full-list refresh, plus adding, updating and
 * removing single entries.
 */
package com.soldelix.bizparent.ui.upload;

import com.soldelix.bizparent.ui.upload.x.UploadItem;

import java.util.List;

public interface UploadListView {
    void removeItem(long taskId);
    void addItem(UploadItem item);
    void updateItem(UploadItem item);
    void showItems(List<UploadItem> items);
}
