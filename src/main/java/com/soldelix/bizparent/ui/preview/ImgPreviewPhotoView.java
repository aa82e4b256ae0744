/*
 * A zoomable photo preview that, once its thumbnail loads, draws corner brackets around the
 * photo's face. The load callback picks up the face rect and requests a redraw. onDraw maps that
 * rect from the photo's crop size onto PhotoView's current display rect, so the brackets follow
 * zoom and pan. Each pass draws colored L-shaped corners on the face rect's edges and white
 * corners pushed outward by a margin. Strokes grow with zoom, up to twice the base width. setFull
 * hides the frame, and each constructor sets up the same paint, callback and path.
 */
package com.soldelix.bizparent.ui.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import common.kit.face.helper.FaceRectMapper;
import common.kit.image.ImageServices;
import common.kit.image.loader.ImageLoader;
import common.kit.image.loader.request.LoadCallback;
import common.kit.image.loader.request.LoadRequest;
import common.kit.res.CommonColors;
import common.kit.ui.res.utils.ResUtils;

import com.github.chrisbanes.photoview.PhotoView;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;

public class ImgPreviewPhotoView extends PhotoView {
    /**
     * Stroked with round caps and joins; its color switches between the bracket color and white
     * within each onDraw.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused each pass to hold the face rect in view coordinates.
     */
    private Rect cropRect;
    private Path path;
    private LoadCallback loadCallback;
    private PhotoFeatureItem photoItem;
    /**
     * Face rect in crop coordinates, refreshed only in the load callback; while it is null no
     * frame is drawn.
     */
    private Rect faceRect;
    private boolean full;

    public ImgPreviewPhotoView(Context context) {
        super(context);
        paint.setColor(ResUtils.getColor(CommonColors.app_progress_bar_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        cropRect = new Rect();
        // A successful load takes the face rect from the current item and redraws; onFailed keeps
        // whatever faceRect was set earlier.
        loadCallback = new LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (photoItem != null && photoItem.getFaceInfo() != null) {
                    faceRect = photoItem.getFaceInfo().faceRect;
                } else {
                    faceRect = null;
                }
                postInvalidate();
            }

            @Override
            public void onFailed() {

            }
        };
        path = new Path();
    }

    public ImgPreviewPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ResUtils.getColor(CommonColors.app_progress_bar_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        cropRect = new Rect();
        loadCallback = new LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (photoItem != null && photoItem.getFaceInfo() != null) {
                    faceRect = photoItem.getFaceInfo().faceRect;
                } else {
                    faceRect = null;
                }
                postInvalidate();
            }

            @Override
            public void onFailed() {

            }
        };
        path = new Path();
    }

    public ImgPreviewPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(ResUtils.getColor(CommonColors.app_progress_bar_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        cropRect = new Rect();
        loadCallback = new LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (photoItem != null && photoItem.getFaceInfo() != null) {
                    faceRect = photoItem.getFaceInfo().faceRect;
                } else {
                    faceRect = null;
                }
                postInvalidate();
            }

            @Override
            public void onFailed() {

            }
        };
        path = new Path();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDisplayRect() == null) {
            return;
        }
        if (photoItem != null) {
            if (!full && photoItem.getPhotoInfo() != null && faceRect != null) {
                PhotoInfo info = photoItem.getPhotoInfo();
                // Maps from the crop size to the displayed image's current size, which changes
                // with zoom.
                FaceRectMapper.mapRect(faceRect, cropRect, info.getCropWidth(), info.getCropHeight(), getDisplayRect().width(), getDisplayRect().height());
                // 平移到图片显示区域的坐标
                cropRect.top += getDisplayRect().top;
                cropRect.left += getDisplayRect().left;
                cropRect.right += getDisplayRect().left;
                cropRect.bottom += getDisplayRect().top;
                // 画象体方框的边必须为cropRect的边，只是取一段
                int length = cropRect.width() / 4;
                // Zoom beyond 2x still uses 2, so at 3x the stroke is 6 dp.
                float scale = getScale() > 2 ? 2 : getScale();
                // 画抓拍框
                paint.setStrokeWidth(scale * ResUtils.dpToPx(3));
                // Set on every pass because the white frame below leaves the paint white.
                paint.setColor(ResUtils.getColor(CommonColors.app_progress_bar_color));
                path.reset();
                // Corners in order: top-left horizontal arm, top-right, bottom-right, bottom-left,
                // then the top-left vertical arm; each moveTo starts a separate segment.
                path.moveTo(cropRect.left, cropRect.top);
                path.lineTo(cropRect.left + length, cropRect.top);
                path.moveTo(cropRect.left + length * 3, cropRect.top);
                path.lineTo(cropRect.right, cropRect.top);
                path.lineTo(cropRect.right, cropRect.top + length);
                path.moveTo(cropRect.right, cropRect.bottom - length);
                path.lineTo(cropRect.right, cropRect.bottom);
                path.lineTo(cropRect.right - length, cropRect.bottom);
                path.moveTo(cropRect.left + length, cropRect.bottom);
                path.lineTo(cropRect.left, cropRect.bottom);
                path.lineTo(cropRect.left, cropRect.bottom - length);
                path.moveTo(cropRect.left, cropRect.top + length);
                path.lineTo(cropRect.left, cropRect.top);
                canvas.drawPath(path, paint);
                path.reset();
                paint.setColor(ResUtils.getColor(CommonColors.white));
                // 画外框
                float lineWidth = cropRect.width()
                        > ResUtils.getScreenWidth() / 3
                        ? ResUtils.dpToPx(7) : ResUtils.dpToPx(5);
                // The outer gap is 7 dp for faces wider than a third of the screen and 5 dp
                // otherwise, times the capped zoom. The white strokes reuse the width set above.
                float margin = lineWidth * scale;
                // Each corner shifts outward diagonally by margin at both ends, so the arms keep
                // their length; e.g. top-left runs from (left - m, top - m) to (left + length - m,
                // top - m).
                path.moveTo(cropRect.left - margin, cropRect.top - margin);
                path.lineTo(cropRect.left + length - margin, cropRect.top - margin);

                path.moveTo(cropRect.left + length * 3 + margin, cropRect.top - margin);
                path.lineTo(cropRect.right + margin, cropRect.top - margin);
                path.lineTo(cropRect.right + margin, cropRect.top + length - margin);

                path.moveTo(cropRect.right + margin, cropRect.bottom - length + margin);
                path.lineTo(cropRect.right + margin, cropRect.bottom + margin);
                path.lineTo(cropRect.right - length + margin, cropRect.bottom + margin);

                path.moveTo(cropRect.left + length - margin, cropRect.bottom + margin);
                path.lineTo(cropRect.left - margin, cropRect.bottom + margin);
                path.lineTo(cropRect.left - margin, cropRect.bottom - length + margin);

                path.moveTo(cropRect.left - margin, cropRect.top + length - margin);
                path.lineTo(cropRect.left - margin, cropRect.top - margin);
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Passing true hides the face frame on the next draw; the photo itself is unchanged.
     */
    public void setFull(boolean full) {
        this.full = full;
        postInvalidate();
    }

    /**
     * Loads the item's thumbnail into this view, keeping the current drawable as placeholder and
     * skipping the transition. A null item, or one without photo info, loads nothing, and faceRect
     * stays as it was until a load succeeds.
     */
    public void setSingleImageItem(PhotoFeatureItem item) {
        photoItem = item;
        if (photoItem != null && photoItem.getPhotoInfo() != null) {
            PhotoInfo info = photoItem.getPhotoInfo();
            ImageLoader loader = ImageServices.getInstance().getService(ImageLoader.class);
            LoadRequest.Builder builder = new LoadRequest.Builder();
            builder.setUrl(info.getThumb());
            builder.setPlaceholder(getDrawable());
            builder.setScaleType(ScaleType.FIT_CENTER);
            builder.setCallback(loadCallback);
            builder.dontAnimate();
            builder.setTarget(this);
            loader.load(builder.build());
        }
    }
}
