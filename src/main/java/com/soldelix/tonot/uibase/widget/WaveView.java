/*
 * Draws rings that spread from the view's center and fade as they grow. While the running flag is
 * set, rippleRunnable adds a ripple and reposts itself every speed milliseconds. Each Ripple
 * records its start time and works out its radius and alpha from the elapsed time. onDraw paints
 * live ripples, removes ones older than duration, and schedules another frame 30 ms later while
 * any remain.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.base.ui.res.styleable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveView extends View {
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paint field initializer has already run before this body, so the fade color can be
        // applied to it here.
        TypedArray a = context.obtainStyledAttributes(attrs, styleable.WaveView, 0, 0);
        try {
            int colorRes = a.getResourceId(styleable.WaveView_fadeColor, 0);
            if (colorRes != 0) {
                paint.setColor(context.getResources().getColor(colorRes));
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * 波扩散到最大半径需要的时间，如果要加快扩散效果，可以减小该值，默认2000ms
     */
    private long duration = 2000;

    /**
     * 波两次出现的时间间隔，默认500ms
     */
    private int speed = 500;

    private float initialRadius;

    private float maxRadius;

    private float maxRadiusRate = 0.8f;

    private boolean maxRadiusSet;

    private boolean running;

    private long lastRippleTime;

    /**
     * Filled by addRipple and pruned by onDraw.
     */
    private List<Ripple> ripples = new ArrayList<Ripple>();

    private Runnable rippleRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addRipple();
                // Reposting keeps ripples coming every speed milliseconds until running is
                // cleared.
                postDelayed(rippleRunnable, speed);
            }
        }
    };

    private Interpolator interpolator = new LinearInterpolator();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Ripple> iterable = ripples.iterator();
        while (iterable.hasNext()) {
            Ripple ripple = iterable.next();
            float radius = ripple.getRadius();
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being walked.
            if ((System.currentTimeMillis() - ripple.startTime) < duration) {
                paint.setAlpha(ripple.getAlpha());
                canvas.drawCircle(getWidth()/2, getHeight()/2, radius, paint);
            } else {
                iterable.remove();
            }
        }
        if (ripples.size() > 0) {
            // Redraws about every 30 ms, and stops once the last ripple has expired.
            postInvalidateDelayed(30);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!maxRadiusSet) {
            // A 200 by 300 view with rate 0.8 gives a max radius of 80, unless setMaxRadius has
            // fixed a value.
            maxRadius = Math.min(w, h) * maxRadiusRate / 2f;
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // A null interpolator falls back to linear, so Ripple never calls through null.
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        maxRadiusSet = true;
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    private void addRipple() {
        long now = System.currentTimeMillis();
        // Limits additions to one per speed interval: with 500, a call 300 ms after the last one
        // is ignored.
        if (now - lastRippleTime < speed) {
            return;
        }
        Ripple ripple = new Ripple();
        ripples.add(ripple);
        invalidate();
        lastRippleTime = now;
    }

    private class Ripple {

        Ripple() {
        }

        float getRadius() {
            // With initial radius 0, max radius 80, and 1000 of 2000 ms elapsed, a linear
            // interpolator gives 40.
            return initialRadius + interpolator.getInterpolation(((System.currentTimeMillis() - startTime) * 1.0f / duration)) * (maxRadius - initialRadius);
        }

        int getAlpha() {
            // The alpha falls as the radius grows; halfway with a linear interpolator gives 255 -
            // 127.5, which truncates to 127.
            float normalizedTime = (getRadius() - initialRadius) / (maxRadius - initialRadius);
            return (int) (255f - interpolator.getInterpolation(normalizedTime) * 255);
        }

        private long startTime = System.currentTimeMillis();
    }
}
