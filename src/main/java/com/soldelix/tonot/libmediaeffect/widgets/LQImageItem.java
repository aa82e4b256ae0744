/*
 * An image widget item whose background string and face rectangle are read from native code once,
 * in the constructor.
 */
package com.soldelix.tonot.libmediaeffect.widgets;

import android.graphics.RectF;

public class LQImageItem extends LQWidgetItem {

    private String mBackground;
    private RectF mFaceRect;

    private native String GetBackground(long handle);

    private native float[] GetFaceRect(long handle);

    LQImageItem(long handle) {
        super(handle);
        mBackground = GetBackground(handle);
        float[] faceRect = GetFaceRect(handle);
        if (faceRect != null) {
            // The native array holds x, y, width, height; e.g. [0.1, 0.2, 0.5, 0.4] gives left
            // 0.1, top 0.2, right 0.6, bottom 0.6.
            mFaceRect = new RectF(faceRect[0], faceRect[1], faceRect[0] + faceRect[2], faceRect[1] + faceRect[3]);
        } else {
            // Without native data the rect spans 0 to 1 on both axes.
            mFaceRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        }
    }

    @Override
    public LQImageItem findItem(String id) {
        if (id.compareTo(mId) == 0) {
            return this;
        }
        return null;
    }

    public String getBackground() {
        return mBackground;
    }

    public RectF getFaceRect() {
        return mFaceRect;
    }

}
