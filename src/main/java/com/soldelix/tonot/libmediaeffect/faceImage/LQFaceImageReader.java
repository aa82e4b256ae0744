package com.soldelix.tonot.libmediaeffect.faceImage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.winom.olog.OLog;

import java.io.IOException;

public abstract class LQFaceImageReader {
    private static final String TAG = "LQFaceImageReader";
    /**
     * read from the path, return the face image, or null
     *
     * @param imagePath image path
     * @return face image
     */
    public abstract LQFaceImage read(String imagePath);

    /**
     * Maps the EXIF orientation to a clockwise angle of 0, 90, 180 or 270. Mirrored orientations
     * map to their rotation part only, and horizontal flip maps to 0. Read failures are logged and
     * give 0.
     */
    public int readImageDegree(String imagePath) {
        int degree = 0;
        try {
            ExifInterface exifReader = new ExifInterface(imagePath);
            switch (exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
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
                default:
                    break;
            }
        } catch (IOException e) {
            OLog.e(TAG, "failed to read image " + imagePath + " degree " + e);
        }

        return degree;
    }

    /**
     * Rotates by degree with filtering, using the full bitmap as the source.
     */
    public Bitmap rotateImage(Bitmap bmp, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

        // The input is recycled here unless it is itself the result, so callers must use only the returned bitmap afterwards.
        if (result != bmp) {
            bmp.recycle();
        }
        return result;
    }
}
