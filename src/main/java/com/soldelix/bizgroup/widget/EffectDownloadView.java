/*
 * Draws a circular progress indicator: a teal outline ring plus a filled wedge that grows
 * clockwise from twelve o'clock as current approaches max.
 */
package com.soldelix.bizgroup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.base.display.AppUtils;

public class EffectDownloadView extends View {

    private Paint paint;
    private long current;
    private long max;
    private RectF arcRect;
    private int strokeWidth = AppUtils.dp2px(1);
    private int padding = AppUtils.dp2px(3);

    public EffectDownloadView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcRect = new RectF();
    }

    public EffectDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcRect = new RectF();
    }

    public EffectDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division happens before the float conversion, so a 101 px wide view is centred
        // at 50.
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        float radius;

        paint.setColor(Color.parseColor("#00CAC4"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The radius is pulled in by the stroke width on the shorter axis so the ring stays inside
        // the view.
        radius = Math.min(centerX - strokeWidth, centerY - strokeWidth);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // Fraction of a full turn: current 25 of max 100 gives 0.25, a 90 degree wedge.
        float offset = (float)current / max;

        paint.setStyle(Paint.Style.FILL);

        // The wedge uses arcRect, inset by padding, so it sits inside the ring; useCenter true
        // fills it as a pie slice.
        canvas.drawArc(arcRect, -90f, offset * 360f, true, paint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // arcRect is recomputed only when the layout bounds change.
            arcRect.set(padding, padding, getWidth() - padding, getHeight() - padding);
        }
    }

    /**
     * Each setter stores its value and invalidates, so progress updates redraw right away.
     */
    public void setCurrent(long current) {
        this.current = current;
        invalidate();
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }
}
