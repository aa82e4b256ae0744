/*
 * Bitmap helpers that decode a file downsampled and rotated, cap a bitmap's size, crop around an
 * enlarged rectangle, map a rectangle from image to canvas coordinates and extract BGR bytes
 * through FaceLibrary. Each helper grows a rectangle outward by (ratio - 1) / 2 of its width or
 * height per edge and clamps it to the bounds. The crop helpers use the expand ratios and
 * scaleRectToImage uses the crop ratios. Invalid input is logged through b_2 and answered with
 * null or the unchanged bitmap.
 */
package app.imageutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;

import com.soldelix.tonot.common.utils.BitmapUtils;
import com.sensetime.faceapi.FaceLibrary;
import com.winom.olog.b_2;

public class GroupBitmapUtils {
    /**
     * With expand ratios 2 on left, right and bottom and 2.5 on top, a rect of width w and height
     * h grows by w/2 on each side and by h/2 below but 0.75h above, so the area kept is 2w by
     * 2.25h before clamping.
     */
    private static float expandLeftRatio = 2.f;

    private static float expandRightRatio = 2.f;

    private static float expandBottomRatio = 2.f;

    private static float expandTopRatio = 2.5f;

    /**
     * Crop ratios of 1.5 add a quarter of the size on left, right and bottom, while top 2 adds
     * half the height, giving 1.5w by 1.75h.
     */
    private static float cropLeftRatio = 1.5f;

    private static float cropRightRatio = 1.5f;

    private static float cropBottomRatio = 1.5f;

    private static float cropTopRatio = 2.f;

    public static boolean isBitmapValid(Bitmap bitmap) {
        return null != bitmap && !bitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Scales so the longer side equals maxSize, keeping the aspect ratio; 4000x3000 with maxSize
     * 1000 becomes 1000x750. A maxSize of 0 or less, or a bitmap already within it, returns the
     * same bitmap.
     */
    public static Bitmap limitBitmapSize(Bitmap bitmap, int maxSize) {
        if (null == bitmap || bitmap.isRecycled()) {
            return null;
        }

        int width = bitmap.getWidth(), height = bitmap.getHeight();

        if (maxSize > 0 && (width > maxSize || height > maxSize)) {
            if (width > height) {
                height = (int) ((float) maxSize / width * height);
                width = maxSize;
            } else {
                width = (int) ((float) maxSize / height * width);
                height = maxSize;
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (null == bitmap || bitmap.isRecycled()) {
                return null;
            }
        }

        return bitmap;
    }

    /**
     * Example in a 1000x1000 bitmap: rect (100,100,200,200) becomes left 50, top 25, right 250,
     * bottom 250. Left and top are clamped to at least 0, right and bottom to at most width and
     * height.
     */
    private static Rect expandFaceRect(Rect rect, int width, int height) {
        Rect ret = new Rect();
        int tmpLeft = (int) (rect.left - rect.width() * (expandLeftRatio - 1) / 2.f);
        int tmpRight = (int) (rect.right + rect.width() * (expandRightRatio - 1) / 2.f);
        int tmpBottom = (int) (rect.bottom + rect.height() * (expandBottomRatio - 1) / 2.f);
        int tmpTop = (int) (rect.top - rect.height() * (expandTopRatio - 1) / 2.f);

        ret.left = tmpLeft > 0 ? tmpLeft : 0;
        ret.right = tmpRight <= width ? tmpRight : width;
        ret.bottom = tmpBottom <= height ? tmpBottom : height;
        ret.top = tmpTop > 0 ? tmpTop : 0;

        return ret;
    }

    /**
     * The caller's oriWidth and oriHeight, not the file's header, choose the sample size: the
     * longer side divided by limit when either side exceeds a positive limit, otherwise 1.
     * Example: 4000x3000 with limit 1000 gives 4; 1500x800 gives 1.
     */
    public static Bitmap decodeSampledBitmap(String path, int oriWidth, int oriHeight,
                                             int limit) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        options.inSampleSize = (oriWidth > limit || oriHeight > limit) ? (limit > 0 ? (oriWidth >
                oriHeight ? oriWidth / limit
                : oriHeight / limit) : 1) : 1;

        Bitmap bm = BitmapFactory.decodeFile(path, options);
        if (null == bm || bm.isRecycled()) {
            b_2.e("GroupBitmapUtils", "createSampleSizeBitmap path: " + path + " invalid bitmap");
            return null;
        }

        int rotate = BitmapUtils.readRotationDegrees(path);
        if (rotate != 0) {
            bm = BitmapUtils.rotateBitmap(rotate, bm);
            if (null == bm || bm.isRecycled()) {
                b_2.e("GroupBitmapUtils",
                        "createSampleSizeBitmap rotateImageView path: " + path + " invalid bitmap");
                return null;
            }
        }

        return bm;
    }

    /**
     * A null rect returns bm itself; a crop with no positive width or height also returns bm.
     * Example: the 100..200 square above yields a 200x225 crop at (50,25).
     */
    public static Bitmap cropBitmap(Bitmap bm, Rect rect) {
        if (null == rect) {
            return bm;
        }

        rect = expandFaceRect(rect, bm.getWidth(), bm.getHeight());
        int x = rect.left;
        int y = rect.top;
        int w = rect.width();
        int h = rect.height();
        if (rect.left < 0) {
            if (w - rect.left > bm.getWidth()) {
                w = bm.getWidth();
            } else {
                w -= rect.left;
            }
            x = 0;
        }

        if (rect.top < 0) {
            if (h - rect.top > bm.getHeight()) {
                h = bm.getHeight();
            } else {
                h -= rect.top;
            }
            y = 0;
        }

        if (w > 0 && h > 0) {
            return Bitmap.createBitmap(bm, x, y, w, h);
        }

        return bm;
    }

    public static void getBgrFromBitmap(Bitmap bm, byte[] bgrPixel) {
        if (null == bm || bm.isRecycled() || null == bgrPixel) {
            b_2.b("GroupBitmapUtils", "bitmap or bgr is null !!!");
            return;
        }
        // Bitmaps in any other config are first copied to ARGB_8888 before their pixels are read
        // into bgrPixel.
        if (bm.getConfig() != Bitmap.Config.ARGB_8888) {
            bm = bm.copy(Bitmap.Config.ARGB_8888, false);
        }

        FaceLibrary.getBGRFromBitmap(bm, bgrPixel);
    }

    private static Rect expandRectWithinBounds(Rect rect, int width, int height) {
        Rect ret = new Rect();
        int tmpLeft = (int) (rect.left - rect.width() * (expandLeftRatio - 1) / 2.f);
        int tmpRight = (int) (rect.right + rect.width() * (expandRightRatio - 1) / 2.f);
        int tmpBottom = (int) (rect.bottom + rect.height() * (expandBottomRatio - 1) / 2.f);
        int tmpTop = (int) (rect.top - rect.height() * (expandTopRatio - 1) / 2.f);

        ret.left = tmpLeft > 0 ? tmpLeft : 0;
        ret.right = tmpRight <= width ? tmpRight : width;
        ret.bottom = tmpBottom <= height ? tmpBottom : height;
        ret.top = tmpTop > 0 ? tmpTop : 0;

        return ret;
    }

    /**
     * Writes into display, whose four scaled edges must be set before width() and height() are
     * read. Example: image 1000x1000, canvas 500x500, resource (100,100,300,300) scales to
     * (50,50,150,150), then expands to left 25, top 0, right 175, bottom 175.
     */
    public static void scaleRectToImage(Rect resource, Rect display, float imageWidth, float
            imageHeight, float canvasWidth, float canvasHeight) {
        display.left = (int) (resource.left / imageWidth * canvasWidth);
        display.right = (int) (resource.right / imageWidth * canvasWidth);
        display.bottom = (int) (resource.bottom / imageHeight * canvasHeight);
        display.top = (int) (resource.top / imageHeight * canvasHeight);

        int tmpLeft = (int) (display.left - display.width() * (cropLeftRatio - 1) / 2.f);
        int tmpRight = (int) (display.right + display.width() * (cropRightRatio - 1) / 2.f);
        int tmpBottom = (int) (display.bottom + display.height() * (cropBottomRatio - 1) / 2.f);
        int tmpTop = (int) (display.top - display.height() * (cropTopRatio - 1) / 2.f);

        display.left = tmpLeft > 0 ? tmpLeft : 0;
        display.right = tmpRight <= canvasWidth ? tmpRight : (int) canvasWidth;
        display.bottom = tmpBottom <= canvasHeight ? tmpBottom : (int) canvasHeight;
        display.top = tmpTop > 0 ? tmpTop : 0;
    }

    /**
     * A new RectF on each call, so callers may change it freely.
     */
    public static RectF getUnitRectF() {
        return new RectF(0, 0, 1, 1);
    }

    /**
     * Gives the same crop as cropBitmap, since expandRectWithinBounds applies the same ratios and
     * clamps as expandFaceRect.
     */
    public static Bitmap cropBitmapByRect(Bitmap bm, Rect rect) {
        if (null == rect) {
            return bm;
        }

        rect = expandRectWithinBounds(rect, bm.getWidth(), bm.getHeight());
        int x = rect.left;
        int y = rect.top;
        int w = rect.width();
        int h = rect.height();
        if (rect.left < 0) {
            if (w - rect.left > bm.getWidth()) {
                w = bm.getWidth();
            } else {
                w -= rect.left;
            }
            x = 0;
        }

        if (rect.top < 0) {
            if (h - rect.top > bm.getHeight()) {
                h = bm.getHeight();
            } else {
                h -= rect.top;
            }
            y = 0;
        }

        if (w > 0 && h > 0) {
            return Bitmap.createBitmap(bm, x, y, w, h);
        }

        return bm;
    }
}
