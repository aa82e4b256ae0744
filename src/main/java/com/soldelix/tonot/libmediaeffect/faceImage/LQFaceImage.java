/*
 * Holds a bitmap and a face rectangle inside it, stored as the left/top origin plus the width and
 * height copied from a RectF.
 */
package com.soldelix.tonot.libmediaeffect.faceImage;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class LQFaceImage {
    private Bitmap mFaceImage = null;
    private float mFaceX = .0f;
    private float mFaceY = .0f;
    private float mFaceWidth = .0f;
    private float mFaceHeight = .0f;

    public LQFaceImage(Bitmap bitmap, RectF rect) {
        // Both arguments must be non-null; otherwise construction throws AssertionError, so no
        // instance exists without a bitmap and rectangle.
        if ((null != bitmap) && (null != rect)) {
            mFaceImage = bitmap;
            mFaceX = rect.left;
            mFaceY = rect.top;
            mFaceWidth = rect.width();
            mFaceHeight = rect.height();
        } else {
            throw new AssertionError("FaceImage create with null");
        }
    }

    public float getFaceHeight() {
        return mFaceHeight;
    }

    public Bitmap getFaceImage() {
        return mFaceImage;
    }

    public float getFaceWidth() {
        return mFaceWidth;
    }

    public float getFaceX() {
        return mFaceX;
    }

    public float getFaceY() {
        return mFaceY;
    }
}
