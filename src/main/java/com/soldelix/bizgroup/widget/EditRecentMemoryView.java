/*
 * Shows one photo filling the view along one axis and slowly pans it along the other over two
 * seconds, then tells a listener that the pan has finished. bindItem stores the item, copies its
 * face rect and asks the image loader to display the thumbnail here. Every setFrame during layout
 * stops the running pan without notifying, and restarts it once both a drawable and an item exist.
 * Without a face rect the pan covers the whole overflow; with one, the pan ends with an edge of
 * the face on the matching view edge. valueAnimator is the single shared pan, replaced on each
 * restart.
 */
package com.soldelix.bizgroup.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.imageutil.GroupBitmapUtils;
import app.service.ServiceManager;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.libimage.BaseImageView;

public class EditRecentMemoryView extends BaseImageView implements ValueAnimator.AnimatorListener {
    private PhotoFeatureItem featureItem;
    private AnimationEndListener listener;
    /**
     * The one running pan. Each start method overwrites it, and onLayoutChanged ends the old one
     * before either apply method creates a new one, so two animators never write the matrix at
     * once.
     */
    private ValueAnimator valueAnimator;
    /**
     * Private copy of the item's face rect. applyCropMatrix refills it from the item on each
     * layout and then rescales it in place, so the scaler only ever works on this copy.
     */
    private android.graphics.Rect faceRect;

    public EditRecentMemoryView(Context context) {
        super(context);
    }

    public EditRecentMemoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditRecentMemoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fit-width pan used when there is no face: the drawable is scaled so its width equals the
     * view's, then scrolled down across the extra height. E.g. a 400x300 view with a 200x400
     * drawable gives scale 2 and a scaled height of 800, so the value runs 0 to 500 and the
     * image's bottom ends on the view's bottom.
     */
    private void startHeightFitAnimation() {
        float w = getWidth();
        float h = getHeight();
        float vw = getDrawable().getIntrinsicWidth();
        float vh = getDrawable().getIntrinsicHeight();
        float scale = w / vw;
        valueAnimator = ValueAnimator.ofFloat(0, scale * vh - h).setDuration(2000);
        // Each frame rebuilds the matrix from identity, scaling at the origin before translating,
        // so the offset is in scaled pixels.
        valueAnimator.addUpdateListener((animation) -> {
            Matrix matrix = getImageMatrix();
            matrix.reset();
            matrix.postScale(scale, scale, 0, 0);
            matrix.postTranslate(0, -(float) animation.getAnimatedValue());
            setImageMatrix(matrix);
            invalidate();
        });
        valueAnimator.addListener(this);
        valueAnimator.start();
    }

    /**
     * Fit-height counterpart: scales by height and scrolls left across the extra width. E.g. a
     * 300x400 view with a 400x200 drawable gives scale 2, a scaled width of 800 and a pan from 0
     * to 500.
     */
    private void startWidthFitAnimation() {
        float w = getWidth();
        float h = getHeight();
        float vw = getDrawable().getIntrinsicWidth();
        float vh = getDrawable().getIntrinsicHeight();
        float scale = h / vh;
        valueAnimator = ValueAnimator.ofFloat(0, scale * vw - w).setDuration(2000);
        valueAnimator.addUpdateListener((animation) -> {
            Matrix matrix = getImageMatrix();
            matrix.reset();
            matrix.postScale(scale, scale, 0, 0);
            matrix.postTranslate(-(float) animation.getAnimatedValue(), 0);
            setImageMatrix(matrix);
            invalidate();
        });
        valueAnimator.addListener(this);
        valueAnimator.start();
    }

    /**
     * Runs on every setFrame. Detaching this view as listener before end() keeps the forced stop
     * away from onAnimationEnd, so a relayout never reports a finished pan. It returns early until
     * a drawable is loaded and an item is bound.
     */
    private void onLayoutChanged() {
        if (valueAnimator != null) {
            valueAnimator.removeListener(this);
            valueAnimator.end();
        }
        if (getDrawable() == null) {
            return;
        }
        if (featureItem == null) {
            return;
        }
        if (faceRect == null) {
            applyFitMatrix();
        } else {
            applyCropMatrix();
        }
    }

    /**
     * Face-aware pan with the same axis choice as applyFitMatrix: fill the width when the drawable
     * is portrait or proportionally narrower than the view, otherwise fill the height.
     */
    private void applyCropMatrix() {
        Matrix matrix = getImageMatrix();
        matrix.reset();
        float w = getWidth();
        float h = getHeight();
        float vw = getDrawable().getIntrinsicWidth();
        float vh = getDrawable().getIntrinsicHeight();
        float sx = w / vw;
        float sy = h / vh;
        // Reload the original rect each time, because the scaler below overwrites faceRect in
        // place and a second layout would otherwise rescale already-scaled values.
        faceRect.set(featureItem.getFaceInfo().faceRect);
        if (vw < vh || w / h > vw / vh) {
            float offset = vh * sx - h;
            // Converts the face rect from the photo's crop size into the scaled image's size (view
            // width by scaled height), which is the space the comparisons and pan bounds below
            // use.
            GroupBitmapUtils.scaleRectToImage(faceRect, faceRect, featureItem.getPhotoInfo().getCropWidth(), featureItem.getPhotoInfo().getCropHeight(), w, vh * sx);
            matrix.postScale(sx, sx, 0, 0);
            boolean moveReverse = false;
            // Compares the gap above the face with the gap below it. E.g. scaled height 800 and a
            // face spanning 500..600: 500 > 200, so the face sits low and the pan runs reversed,
            // from 0 down to 600 - h.
            if (faceRect.top > vh * sx - faceRect.bottom) {
                moveReverse = true;
            } else {
                // Places the still image at its bottom to match the forward pan's first value
                // (offset); the pan then moves back up until the face's top meets the view's top.
                matrix.postTranslate(0, -offset);
            }
            startVerticalPan(moveReverse);
        } else {
            float scaledWidth = vw * sy;
            GroupBitmapUtils.scaleRectToImage(faceRect, faceRect, featureItem.getPhotoInfo().getCropWidth(), featureItem.getPhotoInfo().getCropHeight(), scaledWidth, h);
            matrix.postScale(sy, sy, 0, 0);
            boolean moveReverse = false;
            // A face nearer the right edge pans from the left end until the face's right edge
            // meets the view's right edge. Otherwise the image starts at its right end, as the
            // translate below sets, and moves until the face's left edge meets the view's left.
            if (faceRect.left > scaledWidth - faceRect.right) {
                moveReverse = true;
            } else {
                matrix.postTranslate(-(sy * vw - w), 0);
            }
            startHorizontalPan(moveReverse);
        }
        setImageMatrix(matrix);
    }

    /**
     * Vertical face pan scaled to the view's width; faceRect must already be in scaled-image
     * pixels. Reversed runs 0 to faceRect.bottom - h, ending with the face's bottom on the view's
     * bottom. Forward runs from the full overflow back to faceRect.top, ending with the face's top
     * on the view's top.
     */
    private void startVerticalPan(boolean moveReverse) {
        float w = getWidth();
        float h = getHeight();
        float vw = getDrawable().getIntrinsicWidth();
        float vh = getDrawable().getIntrinsicHeight();
        float scale = w / vw;
        if (moveReverse) {
            valueAnimator = ValueAnimator.ofFloat(0, faceRect.bottom - h);
        } else {
            valueAnimator = ValueAnimator.ofFloat(vh * scale - h, faceRect.top);
        }
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener((animation) -> {
            Matrix matrix = getImageMatrix();
            matrix.reset();
            matrix.postScale(scale, scale, 0, 0);
            matrix.postTranslate(0, -(float) animation.getAnimatedValue());
            setImageMatrix(matrix);
            invalidate();
        });
        valueAnimator.addListener(this);
        valueAnimator.start();
    }

    /**
     * Horizontal counterpart of startVerticalPan. Here the animated value is negated into the x
     * translation.
     */
    private void startHorizontalPan(boolean moveReverse) {
        float w = getWidth();
        float h = getHeight();
        float vw = getDrawable().getIntrinsicWidth();
        float vh = getDrawable().getIntrinsicHeight();
        float scale = h / vh;
        if (moveReverse) {
            valueAnimator = ValueAnimator.ofFloat(0, faceRect.right - w);
        } else {
            valueAnimator = ValueAnimator.ofFloat(vw * scale - w, faceRect.left);
        }
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener((animation) -> {
            Matrix matrix = getImageMatrix();
            matrix.reset();
            matrix.postScale(scale, scale, 0, 0);
            matrix.postTranslate(-(float) animation.getAnimatedValue(), 0);
            setImageMatrix(matrix);
            invalidate();
        });
        valueAnimator.addListener(this);
        valueAnimator.start();
    }

    /**
     * Sets the first frame's matrix for the face-less case and starts the matching whole-overflow
     * pan; the first two branches both fit the width. E.g. a 400x300 view with a 400x200 drawable
     * is neither portrait nor narrower (1.33 < 2), so it fits the height at 1.5, giving a 600-wide
     * image that pans 200 pixels.
     */
    private void applyFitMatrix() {
        Matrix matrix = getImageMatrix();
        matrix.reset();
        float w = getWidth();
        float h = getHeight();
        float vw = getDrawable().getIntrinsicWidth();
        float vh = getDrawable().getIntrinsicHeight();
        float sx = w / vw;
        float sy = h / vh;
        if (vw < vh) {
            matrix.postScale(sx, sx, 0, 0);
            startHeightFitAnimation();
        } else if (w / h > vw / vh) {
            matrix.postScale(sx, sx, 0, 0);
            startHeightFitAnimation();
        } else {
            matrix.postScale(sy, sy, 0, 0);
            startWidthFitAnimation();
        }
        setImageMatrix(matrix);
    }

    /**
     * Copies the face rect so the later in-place rescaling never touches the item's rect. A
     * missing face info or rect selects the plain fit pan. The thumbnail load targets this view,
     * and the listener is kept for the next pan end.
     */
    public void bindItem(PhotoFeatureItem item, AnimationEndListener listener) {
        featureItem = item;
        if (item.getFaceInfo() != null && item.getFaceInfo().faceRect != null) {
            android.graphics.Rect rect = item.getFaceInfo().faceRect;
            faceRect = new Rect();
            faceRect.set(rect);
        } else {
            faceRect = null;
        }
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(item.getPhotoInfo().getThumb());
        builder.setScaleType(ScaleType.FIT_CENTER);
        builder.setPlaceholder((Drawable) null);
        builder.setTarget(this);
        ServiceManager.getInstance().get(ImageLoader.class).displayImage(builder.build());
        this.listener = listener;
    }

    /**
     * Stops the current pan without notifying: the listener is cleared and this view is detached
     * from the animator before end(), so stopping a pan from outside never calls onFinished.
     */
    public void release() {
        listener = null;
        if (valueAnimator != null) {
            valueAnimator.removeListener(this);
            valueAnimator.end();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener = null;
        if (valueAnimator != null) {
            valueAnimator.removeListener(this);
            valueAnimator.end();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        onLayoutChanged();
        return changed;
    }

    /**
     * Called from onAnimationEnd when a pan completes; the early stops in the view do not reach
     * it.
     */
    public interface AnimationEndListener {
        /**
         * 动画结束
         */
        void onFinished();
    }
}
