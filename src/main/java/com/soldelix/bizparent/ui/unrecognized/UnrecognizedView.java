/*
 * Lists the callbacks the presenter uses to deliver media, deliver names, close the screen and
 * report operation messages.
 */
package com.soldelix.bizparent.ui.unrecognized;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizparent.model.BatchNameItem;

import java.util.List;

public interface UnrecognizedView  {
    void showPhotos(List<PhotoFeatureItem> items);

    void showBatchNames(List<BatchNameItem> items);

    void closeView();

    void onOperationError(String message);
}
