/*
 * Draws a circular progress ring: a full background ring with an arc over it that starts at the
 * top and grows clockwise in proportion to a percentage. Widths and colors come from resource
 * defaults, then XML attributes, and are copied into two Paint objects at construction. onMeasure
 * forces a square size and computes the shared drawing rectangle that onDraw uses. setProgress
 * caps the value at 100, and animateProgress drives setProgress through an ObjectAnimator on the
 * "progress" property.
 */
package com.soldelix.tonot.uibase.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.base.ui.res.dimen;
import app.base.ui.res.styleable;

public class StaticCircleProgressBar extends View {

    private float progress = 0;
    /**
     * Defaults come from dimension resources, and readAttributes overrides them when the matching
     * XML attributes are present.
     */
    private float progressBarWidth = getResources().getDimension(dimen.default_stroke_width);
    private float backgroundProgressBarWidth = getResources().getDimension(dimen.default_background_stroke_width);
    private int color = Color.BLACK;
    private int backgroundColor = Color.GRAY;
    /**
     * Zero means the attribute was absent, in which case the default color is kept.
     */
    private int progressColorRes;
    private int backgroundColorRes;
    private RectF rect;
    private Paint backgroundPaint;
    private Paint progressPaint;


    public StaticCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        rect = new RectF();

        // The TypedArray is recycled in the finally block, so it is released even if reading an
        // attribute throws.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, styleable.scpb, 0, 0);
        try {
            progress = attributes.getFloat(styleable.scpb_progress, progress);
            progressBarWidth = attributes.getDimension(styleable.scpb_progressbar_width, progressBarWidth);
            backgroundProgressBarWidth = attributes.getDimension(styleable.scpb_background_progressbar_width, backgroundProgressBarWidth);
            progressColorRes = attributes.getResourceId(styleable.scpb_progressbar_color, 0);
            if (progressColorRes != 0) {
                color = getContext().getResources().getColor(progressColorRes);
            }

            backgroundColorRes = attributes.getResourceId(styleable.scpb_background_progressbar_color, 0);
            if (backgroundColorRes != 0) {
                backgroundColor = getContext().getResources().getColor(backgroundColorRes);
            }
        } finally {
            attributes.recycle();
        }

        // Paints are built after the attributes are read so they pick up any XML overrides; the
        // setters later update these same paints directly.
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundProgressBarWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressBarWidth);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundProgressBarWidth() {
        return backgroundProgressBarWidth;
    }

    public int getColor() {
        return color;
    }

    public float getProgress() {
        return progress;
    }

    public float getProgressBarWidth() {
        return progressBarWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the background circle
        canvas.drawOval(rect, backgroundPaint);

        // Progress is a percentage, so 25 gives a 90-degree sweep; only values above 100 are
        // capped, in setProgress.
        final float sweepAngle = 360.0f * progress / 100.0f;

        // Draw the progress
        canvas.drawArc(rect, -90, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The view is squared to the smaller of the offered width and height, so a 300 by 200
        // space gives 200 by 200.
        int width = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        setMeasuredDimension(width, width);

        // Holds the larger of the two stroke widths, so the thicker ring decides the inset.
        float smallestStrokeWidth = progressBarWidth;
        if (smallestStrokeWidth < backgroundProgressBarWidth) {
            smallestStrokeWidth = backgroundProgressBarWidth;
        }

        // Insets the rectangle by half the stroke on each side, so width 100 with stroke 10 gives
        // the rectangle 5,5 to 95,95 and the stroke stays inside the view.
        final float diameter = width - smallestStrokeWidth / 2.0f;
        rect.set(0.0f + smallestStrokeWidth / 2.0f, 0.0f + smallestStrokeWidth / 2.0f, diameter, diameter);
    }


    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);

        invalidate();
        requestLayout();
    }

    public void setBackgroundProgressBarWidth(float backgroundProgressBarWidth) {
        this.backgroundProgressBarWidth = backgroundProgressBarWidth;
        backgroundPaint.setStrokeWidth(backgroundProgressBarWidth);
        // A new stroke width changes the inset, so requestLayout re-runs onMeasure to rebuild the
        // rectangle.
        requestLayout();
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        progressPaint.setColor(color);

        invalidate();
        requestLayout();
    }

    public void setProgress(float progress) {
        // Values above 100 are stored as 100; values below zero are not changed.
        this.progress = progress <= 100 ? progress : 100;
        invalidate();
    }

    public void setProgressBarWidth(float progressBarWidth) {
        this.progressBarWidth = progressBarWidth;
        progressPaint.setStrokeWidth(progressBarWidth);
        requestLayout();
        invalidate();
    }

    /**
     * Set the progress to a specific value
     */
    public void setProgressWithAnimation(float progress) {
        final int duration = 1500;
        animateProgress(progress, duration);
    }

    public void animateProgress(float progress, int duration) {
        // With one target value, ObjectAnimator reads the start through getProgress and calls
        // setProgress on each frame, and each call redraws the ring.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
}
