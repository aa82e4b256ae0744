/*
 * A text widget item that adds text, placeholder, a line limit and a length limit, each copied
 * from native code into fields in the constructor.
 */
package com.soldelix.tonot.libmediaeffect.widgets;

public class LQTextItem extends LQImageItem {

    private native String GetText(long handle);

    private native String GetPlaceHolder(long handle);

    private native int GetMaxLines(long handle);

    private native int GetMaxLength(long handle);

    private String mText;
    private String mPlaceHolder;
    private int mMaxLines;
    private int mMaxLength;

    LQTextItem(long handle) {
        // The superclass constructors first read the shared widget and image values from the same
        // handle.
        super(handle);
        mText = GetText(handle);
        mPlaceHolder = GetPlaceHolder(handle);
        mMaxLines = GetMaxLines(handle);
        mMaxLength = GetMaxLength(handle);
    }

    public String getText() {
        return mText;
    }

    public String getPlaceHolder() {
        return mPlaceHolder;
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    public int getMaxLength() {
        return mMaxLength;
    }
}
