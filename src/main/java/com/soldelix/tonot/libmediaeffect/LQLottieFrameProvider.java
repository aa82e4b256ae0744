package com.soldelix.tonot.libmediaeffect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;

import com.winom.olog.b_2;

import d.a.a.f_2;
import d.a.a.h_2;
import d.a.a.i_2;
import d.a.a.q;

import java.io.ByteArrayInputStream;

/**
 * Renders frames of an effect package into caller bitmaps. It registers itself as the drawable
 * callback with empty methods, so invalidation and scheduling requests are ignored and drawing
 * happens only in getFrame.
 */
public final class LQLottieFrameProvider implements Drawable.Callback {
    private static final String TAG = "LQLottieFrameProvider";
    private i_2 mDrawable = null;
    private Canvas mCanvas = null;

    public LQLottieFrameProvider(LQEffectPackage lqep) {
        mCanvas = new Canvas();
        mDrawable = new i_2();

        byte[] json = lqep.getEffectConfig();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(json);
        q result = h_2.a(inputStream, null);
        if (result.a() == null) {
            b_2.b(TAG, "package get effect config error " + lqep.getPackagePath() + result.b());
            // Returning here leaves the drawable without parsed data, with no callback and with no
            // draw filter on the canvas.
            return;
        }

        mDrawable.a((f_2) result.a());
        mDrawable.a(new LQLottieImageAssetDelegate(lqep));
        mDrawable.setCallback(this);

        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    public final void getFrame(Bitmap bitmap, LQEffectParams.ScaleMode scaleMode, float progress) {
        bitmap.eraseColor(0xFFFFFF);
        mCanvas.setBitmap(bitmap);
        float resScale = 0.0f;
        final float lottieWidth = mDrawable.getIntrinsicWidth();
        final float lottieHeight = mDrawable.getIntrinsicHeight();
        final float frameWidth = bitmap.getWidth();
        final float frameHeight = bitmap.getHeight();
        // FitWidth and FitHeight match one axis and may overflow the other. Default example: a
        // 1000x1000 frame and a 500x250 source give 1 > 0.5, so the scale is 2 and the drawing is
        // 1000x500.
        switch (scaleMode) {
            case FitWidth:
                resScale = frameWidth / lottieWidth;
                break;
            case FitHeight:
                resScale = frameHeight / lottieHeight;
                break;
            default:
                // use the smaller scale so the whole animation fits inside the frame
                if (frameHeight / frameWidth > lottieHeight / lottieWidth) {
                    resScale = frameWidth / lottieWidth;
                } else {
                    resScale = frameHeight / lottieHeight;
                }
                break;
        }
        mDrawable.b(resScale);

        mDrawable.a(progress);
        mDrawable.draw(mCanvas);
        // Reset to 1.0 so the value passed before drawing does not persist past this call.
        mDrawable.b(1.0f);
    }

    public final float getFrameRate() {
        return mDrawable.c().f();
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
    }
}
