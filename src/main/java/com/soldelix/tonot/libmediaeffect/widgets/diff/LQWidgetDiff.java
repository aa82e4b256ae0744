/*
 * Wraps a native diff context tagged with album id, album version and page id. GenDiff builds the
 * context from bytes; inflate, replaceImageResID and encode pass it to native code, and release
 * frees it. Each method checks for a zero context first, so after release they return null or
 * false instead of calling native code.
 */
package com.soldelix.tonot.libmediaeffect.widgets.diff;

import com.soldelix.tonot.libmediaeffect.widgets.LQImageGroup;
import com.soldelix.tonot.libmediaeffect.widgets.LQImageGroupInflater;

public final class LQWidgetDiff {

    /**
     * Native context handle; zero means none was created or it was released.
     */
    private long mContext;
    private String mAlbumID;
    private int mAlbumVersion;
    private String mPageID;

    private native long Create(byte[] diff);

    private native byte[] Encode(long self);

    private native boolean ReplaceImageResID(long self, String oldValue, String newValue, String newValue2);

    private native void Release(long self);

    public LQWidgetDiff(String album, int version, String page, long context) {
        mAlbumID = album;
        mAlbumVersion = version;
        mPageID = page;
        mContext = context;
    }

    public final String getAlbumID() {
        return mAlbumID;
    }

    public final int getAlbumVersion() {
        return mAlbumVersion;
    }

    public final String getPageID() {
        return mPageID;
    }

    public final LQImageGroup inflate() {
        if (0 != mContext) {
            return LQImageGroupInflater.InflateDiff(mContext);
        }
        return null;
    }

    /**
     * Passes itemID, oldResID and newResID in that order to the native call.
     */
    public final boolean replaceImageResID(String itemID, String oldResID, String newResID) {
        if (0 != mContext) {
            return ReplaceImageResID(mContext, itemID, oldResID, newResID);
        }
        return false;
    }

    public final byte[] encode() {
        if (0 != mContext) {
            return Encode(mContext);
        }
        return null;
    }

    public final void release() {
        if (0 != mContext) {
            Release(mContext);
            // Zeroing the handle makes a second release a no-op.
            mContext = 0;
        }
    }

    public static LQWidgetDiff GenDiff(String album, int version, String page, byte[] diff) {
        LQWidgetDiff result = new LQWidgetDiff(album, version, page, 0);
        // Create is an instance native method, so the object exists before the handle; a zero
        // handle makes GenDiff return null.
        result.mContext = result.Create(diff);
        if (0 != result.mContext) return result;
        return null;
    }
}
