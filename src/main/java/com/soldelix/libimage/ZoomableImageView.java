/*
 * A zoomable image view that adds nothing to ScalableImageView: each constructor and override only
 * calls the superclass, so display rect, scale, drawable, drawing and invalidation behave exactly
 * as in the parent.
 */
package com.soldelix.libimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import lib.zoom.photo.view.ScalableImageView;

public class ZoomableImageView extends ScalableImageView {

    public ZoomableImageView(Context context) {
        super(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Since each body below is a bare super call, removing any of these overrides leaves behaviour
     * unchanged.
     */
    @Override
    public RectF getDisplayRect() {
        return super.getDisplayRect();
    }

    @Override
    public float getScale() {
        return super.getScale();
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }
}
