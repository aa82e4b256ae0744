/*
 * Clips the image's drawing to a rounded rectangle or an oval over the content box, then strokes
 * the same shape as a border. Setters only store the shape and border settings and invalidate.
 * onDraw rebuilds the shape from the current size on each frame through shapeOf, which reuses one
 * Path and one RectF so nothing is allocated while drawing.
 */
package lib.widget.rounded;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that clips its content to rounded corners or an oval and draws an optional border.
 * Corners are clipped to the content box (the view less its padding).
 */
public abstract class CornerImageView extends ImageView {

    /**
     * Holds eight values, an x and a y radius for each corner, in the order Path.addRoundRect
     * reads them: top-left, top-right, bottom-right, bottom-left. setCornerRadii writes the same
     * value into both halves, so each corner is circular.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When true, the radii are ignored and the shape is an oval that fills the content box.
     */
    private boolean oval;
    private int borderColor;
    private float borderWidth;

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Saving and restoring confines the clip to the image itself, so the border drawn
        // afterwards is not clipped.
        int saveCount = canvas.save();
        canvas.clipPath(shapeOf(rect));
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
        // A stroke is centred on its path, so the rect is inset by half the width first. For
        // example, a width of 4 on a box 100 wide strokes along 2..98 and covers exactly 0..100.
        if (borderWidth > 0) {
            // 边框画在内容区内侧
            rect.inset(borderWidth / 2, borderWidth / 2);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(shapeOf(rect), borderPaint);
        }
    }

    /**
     * Returns the shared clipPath, which is valid only until the next call; onDraw uses each
     * result at once, before calling again.
     */
    private Path shapeOf(RectF bounds) {
        clipPath.reset();
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        }
        return clipPath;
    }
}
