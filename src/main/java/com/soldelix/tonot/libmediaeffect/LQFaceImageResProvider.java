/*
 * Loads face photos, each listed with a face rectangle, and returns them either as upright Bitmaps
 * or as packed ARGB_8888 pixel buffers with the rectangle flattened into plain fields.
 * setFaceImageRes installs the list, and getFaceImageRes and getFaceImageResJNI both read from it.
 * Each getter wraps the index around the list, rejects an entry whose rectangle has no positive
 * area, decodes the file from its absolute path and rotates it upright by its EXIF orientation.
 * The buffer path also redraws the image into ARGB_8888 when needed and copies its pixels into a
 * direct ByteBuffer. Nothing is cached, so every call decodes the file again.
 */
package com.soldelix.tonot.libmediaeffect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.winom.olog.b_2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

final class LQFaceImageResProvider {
    private static final String TAG = "LQFaceImageResProvider";
    /**
     * Field-only form of one face image: rectangle origin and size, pixel dimensions, and four
     * bytes per pixel; the defaults describe an empty image with a unit rectangle.
     */
    static final class LQFaceImageResJNI {
        float mFaceX = 0;
        float mFaceY = 0;
        float mFaceWidth = 1;
        float mFaceHeight = 1;
        int mFaceImageWidth = 0;
        int mFaceImageHeight = 0;
        ByteBuffer mFaceImage = null;
    }

    /**
     * Pairs a file path with a face rectangle; a listed entry needs no bitmap because the getters
     * decode the file themselves.
     */
    static final class LQFaceImageRes {
        final String mAbsPath;
        final RectF mFaceRect;
        final Bitmap mFaceImage;

        /**
         * just use abs path and face rect
         * @param absPath abs path of image file
         * @param faceRect face rect
         */
        LQFaceImageRes(String absPath, RectF faceRect) {
            mAbsPath = absPath;
            mFaceRect = faceRect;
            mFaceImage = null;
        }

        /**
         * use face image bitmap directly
         * @param absPath abs path of image file
         * @param faceRect face rect
         * @param faceImage face image bitmap
         */
        LQFaceImageRes(String absPath, RectF faceRect, Bitmap faceImage) {
            mAbsPath = absPath;
            mFaceRect = faceRect;
            mFaceImage = faceImage;
        }
    }

    /**
     * Held by reference, not copied; it stays null until setFaceImageRes is called, and the count
     * reports 0 while it is null.
     */
    private ArrayList<LQFaceImageRes> mFaceImageRes = null;

    /**
     * Draws the source at the origin onto a new ARGB_8888 bitmap of the same size, so a source in
     * another config such as RGB_565 ends up at four bytes per pixel; the source is not recycled
     * here.
     */
    private Bitmap convertToRGBA8888(Bitmap crop) {
        Bitmap converted = Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(converted);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(0xFF000000);
        canvas.drawBitmap(crop, 0, 0, paint);
        return converted;
    }

    /**
     * Unknown orientation values and unreadable files both leave the angle at 0, so the image is
     * used as decoded.
     */
    private int readImageDegree(String filePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            b_2.e(TAG, "failed to read image " + filePath + " degree " + e);
        }

        return degree;
    }

    /**
     * The input bitmap is recycled, so callers must use only the returned one; for example,
     * 4000x3000 rotated by 90 gives 3000x4000.
     */
    private Bitmap rotateImage(Bitmap bitmap, int degree) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        bitmap.recycle();
        return bmp;
    }

    public final void setFaceImageRes(ArrayList<LQFaceImageRes> faceRes) {
        mFaceImageRes = faceRes;
    }

    public final int getFaceImageResCount() {
        int count = 0;
        if (mFaceImageRes != null) {
            count = mFaceImageRes.size();
        }
        return count;
    }

    public final LQFaceImageRes getFaceImageRes(int index) {
        if (mFaceImageRes == null || mFaceImageRes.isEmpty()) {
            b_2.a(TAG, "invalid face image index %d length %d", index, mFaceImageRes == null ? -1 : mFaceImageRes.size());
            return null;
        } else {
            // Wraps the index around the list, so index 7 in a list of 3 selects entry 1.
            index = index % mFaceImageRes.size();
        }

        LQFaceImageRes faceImageRes = mFaceImageRes.get(index);
        // Only a non-positive width or height is rejected here; the rectangle is not checked
        // against the image bounds.
        if (0 >= faceImageRes.mFaceRect.width() || 0 >= faceImageRes.mFaceRect.height()) {
            b_2.b(TAG, "invalid face rect " + faceImageRes.mFaceRect);
            return null;
        }

        // Decodes at full size on every call and yields null for a missing or undecodable file.
        Bitmap faceImage = BitmapFactory.decodeFile(faceImageRes.mAbsPath);
        if (faceImage == null) {
            b_2.b(TAG, "failed to decode face image " + faceImageRes.mAbsPath);
            return null;
        }

        int degree = readImageDegree(faceImageRes.mAbsPath);
        if (degree != 0) {
            faceImage = rotateImage(faceImage, degree);
            b_2.c(TAG, "rotate face image " + faceImageRes.mAbsPath + " angle " + degree);
        }

        // Returns a new instance, so the stored entry never holds the decoded bitmap.
        return new LQFaceImageRes(faceImageRes.mAbsPath, faceImageRes.mFaceRect, faceImage);
    }

    public final LQFaceImageResJNI getFaceImageResJNI(int index) {
        if (mFaceImageRes == null || mFaceImageRes.isEmpty()) {
            b_2.a(TAG, "invalid face image index %d length %d", index, mFaceImageRes == null ? -1 : mFaceImageRes.size());
            return null;
        } else {
            index = index % mFaceImageRes.size();
        }

        LQFaceImageRes faceImageRes = mFaceImageRes.get(index);
        if (0 >= faceImageRes.mFaceRect.width() || 0 >= faceImageRes.mFaceRect.height()) {
            b_2.b(TAG, "invalid face rect " + faceImageRes.mFaceRect);
            return null;
        }

        Bitmap faceImage = BitmapFactory.decodeFile(faceImageRes.mAbsPath);
        if (faceImage == null) {
            b_2.b(TAG, "failed to decode face image " + faceImageRes.mAbsPath);
            return null;
        }

        int degree = readImageDegree(faceImageRes.mAbsPath);
        if (degree != 0) {
            faceImage = rotateImage(faceImage, degree);
            b_2.c(TAG, "rotate face image " + faceImageRes.mAbsPath + " angle " + degree);
        }

        // getConfig can return null for configs outside the public set, so null is treated as
        // needing conversion.
        if (faceImage.getConfig() == null || Bitmap.Config.ARGB_8888 != faceImage.getConfig()) {
            b_2.e(TAG, "convert face image to argb8888");
            faceImage = convertToRGBA8888(faceImage);
        }

        if (faceImage.getConfig() == null || Bitmap.Config.ARGB_8888 != faceImage.getConfig()) {
            b_2.b(TAG, "convert face image to argb8888 failed");
            return null;
        }

        LQFaceImageResJNI faceImageResJNI = new LQFaceImageResJNI();
        // Four bytes per pixel, so the shift by 2 multiplies by 4; 640x480 needs 1,228,800 bytes.
        faceImageResJNI.mFaceImage = ByteBuffer.allocateDirect(faceImage.getWidth() * faceImage.getHeight() << 2);
        if (faceImageResJNI.mFaceImage == null) {
            b_2.a(TAG, "failed to alloc memory for face image %d %d", faceImage.getWidth(), faceImage.getHeight());
            return null;
        }
        // copyPixelsToBuffer writes from the current position and advances it, so the buffer is
        // rewound before the copy and again after it, leaving readers to start at byte 0.
        faceImageResJNI.mFaceImage.order(ByteOrder.nativeOrder());
        faceImageResJNI.mFaceImage.position(0);
        faceImage.copyPixelsToBuffer(faceImageResJNI.mFaceImage);
        faceImageResJNI.mFaceImage.position(0);
        faceImageResJNI.mFaceImageWidth = faceImage.getWidth();
        faceImageResJNI.mFaceImageHeight = faceImage.getHeight();
        // The rectangle is copied as given, as left, top, width and height.
        faceImageResJNI.mFaceX = faceImageRes.mFaceRect.left;
        faceImageResJNI.mFaceY = faceImageRes.mFaceRect.top;
        faceImageResJNI.mFaceWidth = faceImageRes.mFaceRect.width();
        faceImageResJNI.mFaceHeight = faceImageRes.mFaceRect.height();

        return faceImageResJNI;
    }
}
