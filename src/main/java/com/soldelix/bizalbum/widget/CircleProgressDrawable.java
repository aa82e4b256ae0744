/*
 * Draws a small pie-style progress indicator: a black circle outline plus a filled wedge that
 * grows clockwise from the top in proportion to progress out of maxProgress. The constructor fixes
 * the bounds to a 12dp square and computes the inset arc rectangle once. setProgress stores the
 * value and requests a redraw, and draw reads both the bounds and the progress.
 */
package com.soldelix.bizalbum.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.base.display.AppUtils;

public final class CircleProgressDrawable extends Drawable {
    /**
     * These starting values are replaced in the constructor.
     */
    private final RectF arcBounds = new RectF(0.0f, 0.0f, 0.0f, 1.0f);
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    private final Paint paint = new Paint(1);
    private int progress;
    private final int strokeWidth = AppUtils.dp2px(1.0f);

    public CircleProgressDrawable() {
        int dp2px = AppUtils.dp2px(12.0f);
        setBounds(0, 0, dp2px, dp2px);
        // Insets the wedge by two stroke widths on each side so it sits inside the outline with a
        // gap. For example, with a 12dp size and a 1dp stroke, the arc spans 2dp to 10dp on both
        // axes. This rectangle is computed only here, so it does not follow later bounds changes.
        this.arcBounds.set((float) (this.strokeWidth * 2), (float) (this.strokeWidth * 2), (float) (dp2px - (this.strokeWidth * 2)), (float) (dp2px - (this.strokeWidth * 2)));
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        float width = ((float) getBounds().width()) / ((float) 2);
        float height = ((float) getBounds().height()) / ((float) 2);
        this.paint.setColor(-16777216);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth((float) this.strokeWidth);
        // The radius is half the size minus one stroke width, so for 12dp the radius is 6 - 1 =
        // 5dp and the stroke stays inside the bounds.
        canvas.drawCircle(width, height, Math.min(width - ((float) this.strokeWidth), height - ((float) this.strokeWidth)), this.paint);
        // For example, progress 25 gives 25 / 100 = 0.25, which becomes a 90-degree sweep.
        float fraction = ((float) this.progress) / ((float) this.maxProgress);
        this.paint.setStyle(Paint.Style.FILL);
        // A start angle of -90 puts the start at 12 o'clock, and useCenter=true closes the arc to
        // the centre, which makes a pie wedge.
        canvas.drawArc(this.arcBounds, -90.0f, fraction * 360.0f, true, this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    private final int maxProgress = 100;
}
