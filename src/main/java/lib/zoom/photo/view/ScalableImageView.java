/*
 * Positions the image through three matrices. baseMatrix fits the drawable, centred, into the
 * padded view; suppMatrix holds the user's zoom and pan on top of that; drawMatrix is their
 * product and is passed to setImageMatrix. Pinch and gesture detectors change suppMatrix through
 * zoomBy or a translate, and every change ends in applyMatrix, which centres the image or pulls it
 * back so no empty margin shows. A new drawable or a new view size goes through resetMatrix, which
 * drops the zoom and refits the image.
 */
package lib.zoom.photo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose image is fitted to the view and can be zoomed by pinch or double tap and
 * dragged while zoomed. Scale 1 is the fitted size.
 */
public abstract class ScalableImageView extends ImageView {

    /**
     * This is the scale a double tap zooms to from any lower scale, capped by maximumScale.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * zoomBy enforces this upper bound; its lower bound is 1, the fitted size.
     */
    private float maximumScale = 3f;
    private Matrix baseMatrix;
    /**
     * Assigned in the constructor, not at declaration, so resetMatrix can take null to mean it is
     * being called while ImageView's constructor is still running.
     */
    private Matrix suppMatrix;
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ScalableImageView(Context context) {
        this(context, null);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        // MATRIX makes ImageView draw with the matrix given to setImageMatrix; calling super
        // bypasses any override of setScaleType.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the old position minus the new one, so negating them moves
                // the image with the finger. applyMatrix then undoes any part of the move that
                // would expose a margin.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2 the image zooms to 2, or to maximumScale if that is lower; otherwise it
                // returns to 1. The factor is divided by the current scale, so from 1.5 a tap
                // zooms by 2/1.5 ≈ 1.33 about the tap point.
                float target = getScale() < DOUBLE_TAP_SCALE ? Math.min(DOUBLE_TAP_SCALE, maximumScale) : 1f;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
        resetMatrix();
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    /**
     * 当前缩放倍数, 1 为适应视图大小
     */
    public float getScale() {
        // Only uniform scales and translations are posted to suppMatrix, so its x scale alone is
        // the zoom over the fitted size.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片当前在视图中的区域, 没有图片时为 null
     */
    public RectF getDisplayRect() {
        // Maps the drawable's intrinsic bounds through drawMatrix. The shared displayRect is
        // returned and is overwritten on the next call.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new image drops the previous zoom and refits.
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the width is 0, so the base stays identity; the refit done here
        // is the one that takes effect.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drawable, touches get ImageView's normal handling. Otherwise both detectors see
        // every event and the view consumes it.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the target scale to [1, maximumScale], then recomputes the factor so suppMatrix
        // lands exactly on the clamped value. For example, at scale 2.5 with a maximum of 3, a
        // pinch factor of 1.5 gives 3.75, which is clamped to 3, so the factor applied is 1.2.
        float scale = Math.max(1f, Math.min(getScale() * factor, maximumScale));
        factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void resetMatrix() {
        // ImageView's constructor sets its drawable before this class is set up
        if (suppMatrix == null) {
            return;
        }
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // A drawable without a positive intrinsic size, or a view not yet laid out, leaves
        // baseMatrix as identity until a later refit.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            // The target rect is the content box in content coordinates. CENTER scales uniformly
            // to fit inside that box and centres the result.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            // 图片小于视图时居中, 大于视图时不留空边
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // A narrower image is centred. A wider one has its left edge pulled back to 0 if it
            // has moved right, or its right edge pushed out to the view width if it has left a
            // gap. For example, with a view 300 wide and an image spanning -400..200, dx is 100,
            // so the image spans -300..300.
            float dx = rect.width() <= viewWidth ? (viewWidth - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : Math.max(viewWidth - rect.right, 0);
            float dy = rect.height() <= viewHeight ? (viewHeight - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : Math.max(viewHeight - rect.bottom, 0);
            // The correction is posted to both matrices so suppMatrix keeps it and the next
            // gesture starts from the bounded position.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
