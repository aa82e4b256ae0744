/*
 * Renders single frames of a Lottie animation, parsed from an effect package's config, into
 * caller-supplied bitmaps at a requested progress. The constructor parses the JSON, attaches an
 * image-asset delegate and a draw filter, and getFrame then scales the drawable to fit the target
 * bitmap.
 */
package com.soldelix.tonot.libmediaeffect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;

import com.winom.olog.b_2;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;

import java.io.ByteArrayInputStream;

public final class LQLottieFrameProvider implements Drawable.Callback {
    private static final String TAG = "LQLottieFrameProvider";
    private LottieDrawable mDrawable = null;
    private Canvas mCanvas = null;

    public LQLottieFrameProvider(LQEffectPackage lqep) {
        mCanvas = new Canvas();
        mDrawable = new LottieDrawable();

        byte[] json = lqep.getEffectConfig();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(json);
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromJsonInputStreamSync(inputStream, null);
        // On a parse failure the constructor returns early, leaving the drawable with no
        // composition and no callback.
        if (result.getValue() == null) {
            b_2.b(TAG, "package get effect config error " + lqep.getPackagePath() + result.getException());
            return;
        }

        mDrawable.setComposition(result.getValue());
        mDrawable.setImageAssetDelegate(new LQLottieImageAssetDelegate(lqep));
        mDrawable.setCallback(this);

        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    public final void getFrame(Bitmap bitmap, LQEffectParams.ScaleMode scaleMode, float progress) {
        // The colour has zero alpha, so every pixel is cleared to fully transparent before
        // drawing.
        bitmap.eraseColor(0xFFFFFF);
        mCanvas.setBitmap(bitmap);
        float resScale = 0.0f;
        // Read before setScale, so these are the unscaled sizes; this relies on the scale being
        // reset to 1 at the end of the previous call.
        final float lottieWidth = mDrawable.getIntrinsicWidth();
        final float lottieHeight = mDrawable.getIntrinsicHeight();
        final float frameWidth = bitmap.getWidth();
        final float frameHeight = bitmap.getHeight();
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
        mDrawable.setScale(resScale);

        mDrawable.setProgress(progress);
        mDrawable.draw(mCanvas);
        // Restores the unit scale because the intrinsic size read at the start of the next call
        // grows with the scale.
        mDrawable.setScale(1.0f);
    }

    public final float getFrameRate() {
        return mDrawable.getComposition().getFrameRate();
    }

    /**
     * Frames are drawn only on demand through getFrame with an explicit progress, so invalidation
     * and scheduling requests are ignored.
     */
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
