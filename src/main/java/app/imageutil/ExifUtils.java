package app.imageutil;

import com.winom.olog.b_2;

public class ExifUtils {
    public static void copyExifAttributes(String srcPath, String destImagePath, int imageWidth,
            int imageLength) {
        // Null paths return without opening either file. Any exception after that is caught and
        // passed to b_2.b with both paths, so callers never see a failure.
        if (srcPath == null || destImagePath == null) {
            return;
        }
        try {
            b.j.a.a_2 srcExif = new b.j.a.a_2(srcPath);
            b.j.a.a_2 exif = new b.j.a.a_2(destImagePath);
            // Only these three tags are copied from the source. Width and length come from the
            // arguments.
            String tag = "DateTime";
            exif.a(tag, srcExif.a(tag));

            tag = "GPSAltitude";
            exif.a(tag, srcExif.a(tag));

            tag = "GPSLongitude";
            exif.a(tag, srcExif.a(tag));

            tag = "ImageWidth";
            exif.a(tag, String.valueOf(imageWidth));

            tag = "ImageLength";
            exif.a(tag, String.valueOf(imageLength));
            exif.c();
        } catch (Exception e) {
            b_2.b("ExifUtils", "srcPath:" + srcPath + "destPath:" + destImagePath + "Exception:" + e);
        }
    }
}
