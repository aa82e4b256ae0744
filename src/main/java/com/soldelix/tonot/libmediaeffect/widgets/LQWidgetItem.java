/*
 * Base of the widget items: the constructor copies id, size, position, scale and Z rotation from a
 * native handle into fields, and the getters return those copies without going back to native
 * code. Subclasses add their own reads and implement findItem.
 */
package com.soldelix.tonot.libmediaeffect.widgets;

import android.graphics.PointF;
import android.util.SizeF;

public abstract class LQWidgetItem {

    protected String mId;
    protected SizeF mSize;
    protected PointF mPos;
    protected float mScaleX;
    protected float mScaleY;
    protected float mRotationZ;

    private native String GetID(long handle);

    private native float GetWidth(long handle);

    private native float GetHeight(long handle);

    private native float GetPosX(long handle);

    private native float GetPosY(long handle);

    private native float GetScaleX(long handle);

    private native float GetScaleY(long handle);

    private native float GetRotationZ(long handle);

    LQWidgetItem(long handle) {
        mId = GetID(handle);
        mSize = new SizeF(GetWidth(handle), GetHeight(handle));
        mPos = new PointF(GetPosX(handle), GetPosY(handle));
        mScaleX = GetScaleX(handle);
        mScaleY = GetScaleY(handle);
        mRotationZ = GetRotationZ(handle);
    }

    public String getId() {
        return mId;
    }

    public SizeF getSize() {
        return mSize;
    }

    public PointF getPos() {
        return mPos;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getRotationZ() {
        return mRotationZ;
    }

    /**
     * Does nothing by default; of the shown subclasses only the group overrides it to keep
     * children.
     */
    void addSubItem(LQImageItem item) {
    }

    /**
     * Returns the item whose id equals the argument, or null.
     */
    public abstract LQImageItem findItem(String id);
}
