/*
 * Shows one zoomable photo and, unless full mode is on, draws corner brackets around the photo's
 * face rectangle. setSingleImageItem stores the item and starts an image load with this view as
 * the target and the loader callback attached. When the bitmap arrives, the callback copies the
 * face rectangle from the item and requests a redraw. onDraw maps that rectangle into view
 * coordinates and draws two sets of bracket strokes: a colored set on the rectangle and a white
 * set pushed outward by an offset. setFull turns the overlay off or on again.
 */
package com.soldelix.bizparent.ui.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.widget.ImageView;

import app.base.display.AppUtils;
import app.imageutil.GroupBitmapUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.image.request.LoadCallback;
import app.res3.ColorRes;
import com.soldelix.libimage.ZoomableImageView;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;

public class FaceRectImageView extends ZoomableImageView {

    /**
     * Replaced by setSingleImageItem and read both by the load callback and by onDraw.
     */
    private PhotoFeatureItem photoItem;
    private Paint paint;
    /**
     * Null until a bitmap has loaded for the current item, so no brackets are drawn over the
     * placeholder.
     */
    private Rect faceRect;
    /**
     * Reused on every draw so that onDraw does not allocate a new Rect each frame.
     */
    private Rect drawRect;
    private Path path;
    /**
     * When true, onDraw draws only the image and no brackets.
     */
    private boolean full;

    private LoadCallback loader;

    public FaceRectImageView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(AppUtils.getColor(ColorRes.app_progress_bar_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        drawRect = new Rect();
        // Runs when the load finishes and refreshes faceRect from the item current at that moment;
        // an item without face info clears the brackets.
        loader = new LoadCallback() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (photoItem != null && photoItem.getFaceInfo() != null) {
                    faceRect = photoItem.getFaceInfo().faceRect;
                } else {
                    faceRect = null;
                }
                // 刷新界面
                postInvalidate();
            }
        };
        path = new Path();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDisplayRect() != null
                && photoItem != null
                && !full
                && photoItem.getPhotoInfo() != null
                && faceRect != null) {
            PhotoInfo info = photoItem.getPhotoInfo();
            // Fills drawRect from faceRect using the crop size and the displayed size. The four
            // additions below shift the result by the display rect's top-left corner, so it
            // follows panning as well as zoom.
            GroupBitmapUtils.scaleRectToImage(faceRect, drawRect, info.getCropWidth(), info.getCropHeight(), getDisplayRect().width(), getDisplayRect().height());
            drawRect.top += getDisplayRect().top;
            drawRect.left += getDisplayRect().left;
            drawRect.right += getDisplayRect().left;
            drawRect.bottom += getDisplayRect().top;

            // Arm length for all four edges, including the vertical ones, is based on width only.
            // For example, a 200 px wide box gets 50 px arms and leaves a 100 px gap in the middle
            // of each horizontal edge.
            int quarterWidth = drawRect.width() / 4;
            // Caps the zoom factor at 2, so strokes thicken while zooming up to double size and no
            // further. A scale of 3.5 uses 2, and a scale of 1.5 uses 1.5.
            float scaleSetting = getScale() > 2f ? 2f : getScale();
            float outerStrokeWidth = 3;
            paint.setStrokeWidth(AppUtils.dp2px(outerStrokeWidth) * scaleSetting);
            paint.setColor(AppUtils.getColor(ColorRes.app_progress_bar_color));
            // The path is shared between both bracket sets and between frames, so it must be
            // cleared before each set is built.
            path.reset();
            // 左上
            path.moveTo(drawRect.left, drawRect.top);
            path.lineTo(drawRect.left + quarterWidth, drawRect.top);
            // 右上
            path.moveTo(drawRect.left + quarterWidth * 3, drawRect.top);
            path.lineTo(drawRect.right, drawRect.top);
            path.lineTo(drawRect.right, drawRect.top + quarterWidth);
            // 右下
            path.moveTo(drawRect.right, drawRect.bottom - quarterWidth);
            path.lineTo(drawRect.right, drawRect.bottom);
            path.lineTo(drawRect.right - quarterWidth, drawRect.bottom);
            // 左下
            path.moveTo(drawRect.left + quarterWidth, drawRect.bottom);
            path.lineTo(drawRect.left, drawRect.bottom);
            path.lineTo(drawRect.left, drawRect.bottom - quarterWidth);
            // 左上
            path.moveTo(drawRect.left, drawRect.top + quarterWidth);
            path.lineTo(drawRect.left, drawRect.top);
            canvas.drawPath(path, paint);

            path.reset();
            // This value is the outward offset of the white brackets, not the paint width; the
            // paint keeps the width set above. For example, on a 1080 px screen a 400 px box
            // exceeds 360 and gets the 7 dp offset.
            float strokeWidth = (drawRect.width() > AppUtils.getScreenWidth() / 3 ? AppUtils.dp2px(7) : AppUtils.dp2px(5));
            strokeWidth *= scaleSetting;
            paint.setColor(AppUtils.getColor(ColorRes.white));
            // 左上
            path.moveTo(drawRect.left - strokeWidth, drawRect.top - strokeWidth);
            path.lineTo(drawRect.left + quarterWidth - strokeWidth, drawRect.top - strokeWidth);
            // 右上
            path.moveTo(drawRect.left + quarterWidth * 3 + strokeWidth, drawRect.top - strokeWidth);
            path.lineTo(drawRect.right + strokeWidth, drawRect.top - strokeWidth);
            path.lineTo(drawRect.right + strokeWidth, drawRect.top + quarterWidth - strokeWidth);
            // 右下
            path.moveTo(drawRect.right + strokeWidth, drawRect.bottom - quarterWidth + strokeWidth);
            path.lineTo(drawRect.right + strokeWidth, drawRect.bottom + strokeWidth);
            path.lineTo(drawRect.right - quarterWidth + strokeWidth, drawRect.bottom + strokeWidth);
            // 左下
            path.moveTo(drawRect.left + quarterWidth - strokeWidth, drawRect.bottom + strokeWidth);
            path.lineTo(drawRect.left - strokeWidth, drawRect.bottom + strokeWidth);
            path.lineTo(drawRect.left - strokeWidth, drawRect.bottom - quarterWidth + strokeWidth);
            // 左上
            path.moveTo(drawRect.left - strokeWidth, drawRect.top + quarterWidth - strokeWidth);
            path.lineTo(drawRect.left - strokeWidth, drawRect.top - strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    public void setFull(boolean full) {
        this.full = full;
        // Redraws at once so the overlay appears or disappears without waiting for another
        // invalidation.
        this.postInvalidate();
    }

    /**
     * A null item, or one without photo info, is still stored, but no load starts, so the view
     * keeps its current drawable and faceRect.
     */
    public void setSingleImageItem(PhotoFeatureItem photo) {
        photoItem = photo;
        if (photoItem != null && photoItem.getPhotoInfo() != null) {
            PhotoInfo info = photoItem.getPhotoInfo();
            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setTag(info.getThumb());
            // Uses the drawable already shown as the placeholder, so the previous image stays
            // visible until the new one arrives.
            builder.setPlaceholder(getDrawable());
            builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
            builder.setCallback(loader);
            builder.enableMemoryCache();
            builder.setTarget(this);
            imageLoader.preloadImage(builder.build());
        }
    }
}
