package com.soldelix.bizgroup.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import com.sensetime.faceapi.model.FaceInfo;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.tonot.common.utils.BitmapUtils;
import com.soldelix.tonot.common.utils.MediaUtils;

import app.imageutil.GroupBitmapUtils;

/**
 * Crops an item's face out of its photo (or out of the video frame at faceIndex ms), as the cover
 * a face would get; the face rect is in the photo's scaled crop size.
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
        Bitmap bitmap;
        if (photoInfo.getType() == 1) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(photoInfo.getPath());
                bitmap = retriever.getFrameAtTime(item.getFaceIndex() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (Exception e) {
                bitmap = null;
            } finally {
                MediaUtils.releaseRetriever(retriever);
            }
        } else {
            bitmap = BitmapUtils.decodeScaledBitmap(photoInfo.getPath(), photoInfo.getWidth(), photoInfo.getHeight(), 0);
        }
        if (!GroupBitmapUtils.isBitmapValid(bitmap)) {
            return null;
        }
        FaceInfo faceInfo = item.getFaceInfo();
        Rect rect = null;
        if (faceInfo != null && faceInfo.faceRect != null && photoInfo.getCropWidth() > 0 && photoInfo.getCropHeight() > 0) {
            float sx = bitmap.getWidth() / (float) photoInfo.getCropWidth();
            float sy = bitmap.getHeight() / (float) photoInfo.getCropHeight();
            rect = new Rect((int) (faceInfo.faceRect.left * sx), (int) (faceInfo.faceRect.top * sy),
                    (int) (faceInfo.faceRect.right * sx), (int) (faceInfo.faceRect.bottom * sy));
        }
        return GroupBitmapUtils.cropBitmapByRect(bitmap, rect);
    }
}
