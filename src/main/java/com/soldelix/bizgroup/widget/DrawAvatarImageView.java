/*
 * Shows a photo thumbnail in a view with MATRIX scale type and works out its own image matrix each
 * time the view's frame is set. Without face data, the image is scaled to fill one axis and
 * centred on the other. With a face rect, the image is shifted so that the face is centred and the
 * image is kept within the view's edges. The face position, in view coordinates, is stored in
 * cropRect. onDraw outlines it when drawing is requested and a face exists. setPhotoItem starts
 * the thumbnail load, and the matrix is computed later, from setFrame, once the view has a size.
 */
package com.soldelix.bizgroup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soldelix.bizgroup.AppColorIds;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.libimage.BaseImageView;

import app.base.display.AppUtils;
import app.imageutil.GroupBitmapUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

public class DrawAvatarImageView extends BaseImageView {
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; the constructors make this an unfilled 3dp stroke in the
     * progress-bar colour.
     */
    private Paint borderPaint = new Paint(1);
    private int cornerRadius = 5;
    /**
     * Written by applyFaceMatrix in view coordinates and read by onDraw; the same instance is
     * reused for every photo.
     */
    private Rect cropRect;
    private ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
    private PhotoFeatureItem photoItem;
    /**
     * Set from the draw flag given to setPhotoItem and cleared when the item has no face rect.
     */
    private boolean shouldDrawRect;

    /**
     * The scale makes the image exactly as wide as the view, and the negative offset moves it up
     * by half of its extra height; it divides by the drawable's intrinsic width, so the drawable
     * must be present.
     */
    private void fitWidthCentered() {
        float viewWidth = getWidth();
        float scaleFactor = viewWidth / getDrawable().getIntrinsicWidth();
        float scaledImageHeight = getDrawable().getIntrinsicHeight() * scaleFactor;
        float translateY = -((scaledImageHeight - getHeight()) / 2.0f);
        Matrix matrix = getImageMatrix();
        matrix.reset();
        matrix.postScale(scaleFactor, scaleFactor, 0.0f, 0.0f);
        matrix.postTranslate(0.0f, translateY);
        setImageMatrix(matrix);
        invalidate();
    }

    private void fitHeightCentered() {
        float viewHeight = getHeight();
        float scaleFactor = viewHeight / getDrawable().getIntrinsicHeight();
        float scaledImageWidth = getDrawable().getIntrinsicWidth() * scaleFactor;
        float translateX = -((scaledImageWidth - getWidth()) / 2.0f);
        Matrix matrix = getImageMatrix();
        matrix.reset();
        matrix.postScale(scaleFactor, scaleFactor, 0.0f, 0.0f);
        matrix.postTranslate(translateX, 0.0f);
        setImageMatrix(matrix);
        invalidate();
    }

    /**
     * Does nothing until both a drawable and an item exist, so a call from setFrame that comes
     * before the load finishes leaves the matrix as it was.
     */
    private void updateImageMatrix() {
        if (getDrawable() != null && this.photoItem != null) {
            if (this.photoItem.getFaceInfo() == null || this.photoItem.getFaceInfo().faceRect == null) {
                applyCenteredMatrix();
            } else {
                applyFaceMatrix();
            }
        }
    }

    private void applyCenteredMatrix() {
        Matrix matrix = getImageMatrix();
        matrix.reset();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float drawableWidth = getDrawable().getIntrinsicWidth();
        float drawableHeight = getDrawable().getIntrinsicHeight();
        float scaleX = viewWidth / drawableWidth;
        float scaleY = viewHeight / drawableHeight;
        // A portrait drawable, or a view that is relatively wider than the image, is fitted to
        // width; otherwise it is fitted to height. Example: a 300x300 view and a 400x200 drawable
        // take the last branch, with scale 1.5, scaled width 600 and x offset -(600-300)/2 = -150.
        if (drawableWidth < drawableHeight) {
            matrix.postScale(scaleX, scaleX, 0.0f, 0.0f);
            matrix.postTranslate(0.0f, -((drawableHeight * scaleX - viewHeight) / 2.0f));
            // Each helper called in these branches works out the same scale and offset as the
            // branch and applies it to the view itself.
            fitWidthCentered();
        } else if (viewWidth / viewHeight > drawableWidth / drawableHeight) {
            matrix.postScale(scaleX, scaleX, 0.0f, 0.0f);
            matrix.postTranslate(0.0f, -((drawableHeight * scaleX - viewHeight) / 2.0f));
            fitWidthCentered();
        } else {
            matrix.postScale(scaleY, scaleY, 0.0f, 0.0f);
            matrix.postTranslate(-((drawableWidth * scaleY - viewWidth) / 2.0f), 0.0f);
            fitHeightCentered();
        }
        setImageMatrix(matrix);
    }

    // Scales the image to fill the view and shifts it so the face stays in view, centred where possible
    private void applyFaceMatrix() {
        Matrix matrix = getImageMatrix();
        matrix.reset();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float drawableWidth = getDrawable().getIntrinsicWidth();
        float drawableHeight = getDrawable().getIntrinsicHeight();
        float scaleX = viewWidth / drawableWidth;
        float scaleY = viewHeight / drawableHeight;
        Rect faceRect = this.photoItem.getFaceInfo().faceRect;
        PhotoInfo photoInfo = this.photoItem.getPhotoInfo();
        float translateX;
        float translateY;
        // Fit to width, as in applyCenteredMatrix; scaleRectToImage fills cropRect from the face
        // rect, the photo's crop size and the scaled image size, and cropRect is then used in the
        // scaled image's pixels.
        if (drawableWidth < drawableHeight) {
            float scaledImageHeight = drawableHeight * scaleX;
            GroupBitmapUtils.scaleRectToImage(faceRect, this.cropRect, photoInfo.getCropWidth(), photoInfo.getCropHeight(), viewWidth, scaledImageHeight);
            // A face at least as tall as the view is aligned to the view's top. Otherwise it is
            // centred, unless centring would show space above or below the image. Example: view
            // height 300, scaled height 600, face top 250 and bottom 350 give pad 100 and offset
            // 150, so the face sits at 100..200 in the view.
            if (this.cropRect.height() >= viewHeight) {
                translateY = this.cropRect.top;
            } else {
                float pad = (viewHeight - this.cropRect.height()) / 2.0f;
                if (this.cropRect.top < pad) {
                    translateY = 0.0f;
                } else if (scaledImageHeight - this.cropRect.bottom < pad) {
                    translateY = scaledImageHeight - viewHeight;
                } else {
                    translateY = this.cropRect.top - pad;
                }
            }
            Rect rect = this.cropRect;
            float rectTranslateY = -translateY;
            // Moving cropRect by the same offset as the image puts it in view coordinates for
            // onDraw; the cast drops the fractional part.
            rect.offset(0, (int) rectTranslateY);
            matrix.postScale(scaleX, scaleX, 0.0f, 0.0f);
            matrix.postTranslate(0.0f, rectTranslateY);
        } else if (viewWidth / viewHeight > drawableWidth / drawableHeight) {
            float scaledImageHeight = drawableHeight * scaleX;
            GroupBitmapUtils.scaleRectToImage(faceRect, this.cropRect, photoInfo.getCropWidth(), photoInfo.getCropHeight(), viewWidth, scaledImageHeight);
            if (this.cropRect.height() >= viewHeight) {
                translateY = this.cropRect.top;
            } else {
                float pad = (viewHeight - this.cropRect.height()) / 2.0f;
                if (this.cropRect.top < pad) {
                    translateY = 0.0f;
                } else if (scaledImageHeight - this.cropRect.bottom < pad) {
                    translateY = scaledImageHeight - viewHeight;
                } else {
                    translateY = this.cropRect.top - pad;
                }
            }
            matrix.postScale(scaleX, scaleX, 0.0f, 0.0f);
            Rect rect = this.cropRect;
            float offsetY = -translateY;
            rect.offset(0, (int) offsetY);
            matrix.postTranslate(0.0f, offsetY);
        } else {
            float scaledImageWidth = drawableWidth * scaleY;
            GroupBitmapUtils.scaleRectToImage(faceRect, this.cropRect, photoInfo.getCropWidth(), photoInfo.getCropHeight(), scaledImageWidth, viewHeight);
            if (this.cropRect.width() >= viewWidth) {
                translateX = this.cropRect.left;
            } else {
                float pad = (viewWidth - this.cropRect.width()) / 2.0f;
                if (this.cropRect.left < pad) {
                    translateX = 0.0f;
                } else if (scaledImageWidth - this.cropRect.right < pad) {
                    translateX = scaledImageWidth - viewWidth;
                } else {
                    translateX = this.cropRect.left - pad;
                }
            }
            matrix.postScale(scaleY, scaleY, 0.0f, 0.0f);
            Rect rect = this.cropRect;
            float offsetX = -translateX;
            rect.offset((int) offsetX, 0);
            matrix.postTranslate(offsetX, 0.0f);
        }
        setImageMatrix(matrix);
        invalidate();
    }

    /**
     * Starts the thumbnail load into this view with the item's corner radius; the matrix is worked
     * out later, when setFrame runs.
     */
    public void setPhotoItem(PhotoFeatureItem photoItem, boolean draw) {
        if (photoItem == null || photoItem.getPhotoInfo() == null) {
            // Cancels any pending load into this view and turns the outline off; the previous
            // photoItem stays stored.
            this.imageLoader.cancelDisplay(this);
            this.shouldDrawRect = false;
            return;
        }
        this.shouldDrawRect = draw;
        this.photoItem = photoItem;
        PhotoInfo photoInfo = photoItem.getPhotoInfo();
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setTag(photoInfo.getThumb());
        builder.setTarget(this);
        builder.setScaleType(ImageView.ScaleType.FIT_CENTER);
        DisplayOptions2 displayOptions = new DisplayOptions2();
        displayOptions.setRadius(this.cornerRadius);
        builder.setTransformation(displayOptions);
        this.imageLoader.preloadImage(builder.build());
        // Only draw the rectangle when there is a face to frame
        if (this.shouldDrawRect && (photoItem.getFaceInfo() == null || photoItem.getFaceInfo().faceRect == null)) {
            this.shouldDrawRect = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image, so the outline lies on top of the photo, at the position
        // applyFaceMatrix left in cropRect.
        if (this.shouldDrawRect) {
            canvas.drawRect(this.cropRect, this.borderPaint);
        }
    }

    public DrawAvatarImageView(Context context) {
        super(context);
        this.borderPaint.setColor(AppUtils.getColor(AppColorIds.app_progress_bar_color));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(AppUtils.dp2px(3.0f));
        this.cropRect = new Rect();
        // ImageView applies setImageMatrix only under the MATRIX scale type, so the fitting code
        // depends on this.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public DrawAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.borderPaint.setColor(AppUtils.getColor(AppColorIds.app_progress_bar_color));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(AppUtils.dp2px(3.0f));
        this.cropRect = new Rect();
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public DrawAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.borderPaint.setColor(AppUtils.getColor(AppColorIds.app_progress_bar_color));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(AppUtils.dp2px(3.0f));
        this.cropRect = new Rect();
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateImageMatrix();
        return changed;
    }
}
