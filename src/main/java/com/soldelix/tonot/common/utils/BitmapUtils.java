/*
 * Decodes image files into bitmaps whose longer side is held to maxSize and turned upright from
 * their EXIF orientation, and encodes bitmaps to JPEG bytes or files. Both decode methods take the
 * same path: they pick a sample size from the caller's source dimensions and decode the file. If a
 * side still exceeds maxSize, they shrink the bitmap with createScaledBitmap, then rotate it by
 * the angle from readRotationDegrees. rotateBitmap recycles the bitmap it is given, so every
 * caller that rotates must use only the returned bitmap afterwards.
 */
package com.soldelix.tonot.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.winom.olog.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Returns null when the file cannot be decoded or a later step yields no usable bitmap. width
     * and height must be the image's stored dimensions, for example from readImageBounds, because
     * both the sample size and the final scaled size are computed from them rather than from the
     * decoded bitmap.
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        int widthRatio;
        if (width > maxSize || height > maxSize) {
            // Integer division truncates. For example, 4000x3000 with maxSize 1080 gives 4000/1080
            // = 3, and 2100x1000 gives 1, so the decoded bitmap can still exceed maxSize; the
            // check after decoding handles that. A maxSize of 0 or less keeps the sample size at
            // 1.
            widthRatio = maxSize <= 0 ? 1 : (width > height ? (width / maxSize) : (height / maxSize));
        } else {
            widthRatio = 1;
        }
        options.inSampleSize = widthRatio;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e("BitmapUtil", "createScaleBitmap path: " + path + " invalid bitmap");
            return null;
        }
    
        // The target keeps the aspect ratio with the longer source side set to maxSize: 4000x3000
        // with maxSize 1080 gives rate 0.27 and a size of 1080x810, with the shorter side
        // truncated by the int cast.
        if (maxSize > 0 && (bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize)) {
            float rate;
            int newWidth;
            int newHeight;
            if (width > height) {
                rate = maxSize / ((float) width);
                newWidth = maxSize;
                newHeight = (int) (rate * height);
            } else {
                rate = maxSize / ((float) height);
                newHeight = maxSize;
                newWidth = (int) (rate * width);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            if (bitmap == null || bitmap.isRecycled()) {
                Log.e("BitmapUtil", "createScaleBitmap path: " + path + " invalid bitmap");
                return null;
            }
        }
    
        // Rotation runs after scaling, so newWidth and newHeight describe the stored, unrotated
        // layout; a 90 or 270 degree turn swaps the final width and height.
        int rotation = BitmapUtils.readRotationDegrees(path);
        if (rotation != 0) {
            bitmap = BitmapUtils.rotateBitmap(rotation, bitmap);
            if (bitmap == null || bitmap.isRecycled()) {
                Log.e("BitmapUtil", "createScaleBitmap: rotateImageView invalid");
                return null;
            }
        }
        return bitmap;
    }
    
    /**
     * Returns the input unchanged for 0. For any other angle it builds a filtered, rotated copy
     * and recycles the input, so the caller must not touch bmp afterwards; 90 or 270 swaps width
     * and height.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bmp) {
        if (degree == 0) {
            return bmp;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap resultBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        bmp.recycle();
        return resultBmp;
    }
    
    /**
     * 压缩的JPGE格式的二进制流
     */
    public static byte[] compressToJpegBytesRotated(Bitmap srcBmp, int quality, String path, boolean rotated) {
        // Returns null for a null bitmap or an empty path. The path is read only for its EXIF
        // orientation; when rotated is true and that angle is not 0, srcBmp is recycled by
        // rotateBitmap and the bytes come from the rotated copy.
        if (srcBmp == null || TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        Bitmap bmp = srcBmp;
        if (rotated) {
            int rotation = BitmapUtils.readRotationDegrees(path);
            if (rotation != 0) {
                bmp = BitmapUtils.rotateBitmap(rotation, srcBmp);
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality is passed straight to compress, which for JPEG takes 0 to 100.
        bmp.compress(format, quality, baos);
        byte[] baosByte = baos.toByteArray();
        FileIoUtils.closeQuietly(baos);
        return baosByte;
    }
    
    /**
     * Only the width decides the quality, whatever the height: a 100x2000 strip is encoded at
     * quality 100, while a 101x101 image drops to quality 10.
     */
    public static byte[] compressToJpegBytes(Bitmap bitmap) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Small bitmaps keep full quality
        if (bitmap.getWidth() <= 100) {
            bitmap.compress(format, 100, baos);
            return baos.toByteArray();
        } else {
            baos.reset();
            bitmap.compress(format, 10, baos);
        }
        byte[] baosByte = baos.toByteArray();
        FileIoUtils.closeQuietly(baos);
        return baosByte;
    }
    
    /**
     * Shorthand for saving as JPEG at quality 100.
     */
    public static boolean saveBitmap(Bitmap bmp, File file) {
        return saveBitmap(bmp, file, Bitmap.CompressFormat.JPEG);
    }
    
    /**
     * Returns false for a null bitmap or file. Otherwise it encodes the whole image into memory at
     * quality 100 and returns the result of writeBytesToFile.
     */
    public static boolean saveBitmap(Bitmap bmp, File file, Bitmap.CompressFormat format) {
        if (bmp == null || file == null) {
            Log.w("BitmapUtil", "bmp or file is null");
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(format, 100, baos);
        return writeBytesToFile(baos.toByteArray(), file);
    }
    
    /**
     * Creates or truncates the file and writes all bytes. Any IOException, such as a missing
     * parent directory, becomes a false result instead of reaching the caller.
     */
    public static boolean writeBytesToFile(byte[] bytes, File file) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Maps the EXIF orientation to the angle that rotateBitmap expects. Mirrored orientations
     * share the angle of the matching rotation and are not flipped, so TRANSPOSE returns 90 just
     * like ROTATE_90.
     */
    public static int readRotationDegrees(String path) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        // If the file cannot be read, orientation stays NORMAL and 0 is returned.
        try {
            orientation = new ExifInterface(path)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        switch (orientation) {
            // Undefined, unknown and FLIP_HORIZONTAL values land here and give 0.
            default:
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
        }
    }
    
    /**
     * Same path as decodeScaledBitmap, except that the sample size is rounded up.
     */
    public static Bitmap decodeScaledBitmapPrecise(String path, int width, int height,
                                                    int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inMutable = true;
    
        int widthRatio;
        if (width > maxSize || height > maxSize) {
            // With ceil, 2100 with maxSize 1080 gives a sample size of 2 instead of 1, and 4000
            // gives 4 instead of 3, so less scaling is left for createScaledBitmap.
            widthRatio = maxSize <= 0 ? 1
                    : (width > height ? (int) Math.ceil(width / (float) maxSize) : (int) Math
                            .ceil(height / (float) maxSize));
        } else {
            widthRatio = 1;
        }
        options.inSampleSize = widthRatio;
    
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e("BitmapUtil", "createScaleBitmap path: " + path + " invalid bitmap");
            return null;
        }
        if (maxSize > 0 && (bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize)) {
            float rate;
            int newWidth;
            int newHeight;
            if (width > height) {
                rate = maxSize / ((float) width);
                newWidth = maxSize;
                newHeight = (int) (rate * height);
            } else {
                rate = maxSize / ((float) height);
                newHeight = maxSize;
                newWidth = (int) (rate * width);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            if (bitmap == null || bitmap.isRecycled()) {
                Log.e("BitmapUtil", "createScaleBitmap path: " + path + " invalid bitmap");
                return null;
            }
        }
        int rotation = BitmapUtils.readRotationDegrees(path);
        if (rotation != 0) {
            bitmap = BitmapUtils.rotateBitmap(rotation, bitmap);
            if (bitmap == null || bitmap.isRecycled()) {
                Log.e("BitmapUtil", "createScaleBitmap: rotateImageView invalid");
                return null;
            }
        }
        return bitmap;
        
    }
    
    /**
     * Callers read options.outWidth and outHeight, which decodeFile sets to -1 if the file cannot
     * be decoded.
     */
    public static BitmapFactory.Options readImageBounds(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //这里只是获取图片的长宽信息
        BitmapFactory.decodeFile(imagePath, options);
        return options;
    }
}
