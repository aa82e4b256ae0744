/*
 * An image view whose corner, oval and border setters come from CornerImageView;
 * GlideImageLoader.preloadImage checks for this type before applying those shape settings.
 */
package com.soldelix.libimage;

import android.content.Context;
import android.util.AttributeSet;

import lib.widget.rounded.CornerImageView;

public class BaseImageView extends CornerImageView {
    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
