/*
 * Copies the DateTime, GPSAltitude and GPSLongitude tags from one image file to another, and sets
 * the destination's ImageWidth and ImageLength from the arguments. A null path returns at once;
 * any exception is logged, not thrown.
 */
package app.imageutil;

import androidx.exifinterface.media.ExifInterface;

import com.winom.olog.b_2;

public class ExifUtils {
    public static void copyExifAttributes(String srcPath, String destImagePath, int imageWidth,
            int imageLength) {
        if (srcPath == null || destImagePath == null) {
            return;
        }
        try {
            ExifInterface srcExif = new ExifInterface(srcPath);
            ExifInterface exif = new ExifInterface(destImagePath);
            String tag = "DateTime";
            exif.setAttribute(tag, srcExif.getAttribute(tag));

            tag = "GPSAltitude";
            exif.setAttribute(tag, srcExif.getAttribute(tag));

            tag = "GPSLongitude";
            exif.setAttribute(tag, srcExif.getAttribute(tag));

            tag = "ImageWidth";
            exif.setAttribute(tag, String.valueOf(imageWidth));

            tag = "ImageLength";
            exif.setAttribute(tag, String.valueOf(imageLength));
            // Nothing reaches the destination file until this call, so a failure earlier leaves it
            // unchanged.
            exif.saveAttributes();
        } catch (Exception e) {
            b_2.b("ExifUtils", "srcPath:" + srcPath + "destPath:" + destImagePath + "Exception:" + e);
        }
    }
}
