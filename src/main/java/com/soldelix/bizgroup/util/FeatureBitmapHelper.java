package com.soldelix.bizgroup.util;

import android.graphics.Bitmap;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.utils.PhotoScanner;

/**
 * Crops an item's face out of its photo, as PhotoScanner crops the cover a face gets.
 */
public final class FeatureBitmapHelper {

    private FeatureBitmapHelper() {
    }

    /** Returns the face crop, the whole picture when the item has no face rect, or null. */
    public static Bitmap cropFaceBitmap(PhotoFeatureItem item) {
        PhotoInfo photoInfo = item == null ? null : item.getPhotoInfo();
        if (photoInfo == null || photoInfo.getPath() == null) {
            return null;
        }
        return PhotoScanner.cropFace(photoInfo, item.getFaceInfo(), item.getFaceIndex());
    }
}
