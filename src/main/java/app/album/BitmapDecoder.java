/*
 * Decodes a bitmap from a file descriptor, optionally downsampled toward a requested size. One
 * shared instance is created lazily through the holder class. decodeSampled first reads only the
 * image bounds, computeSampleSize turns those bounds into a power-of-two inSampleSize, and a
 * second decode then produces the pixels.
 */
package app.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

public class BitmapDecoder {

    private static class InstanceHolder {
        private static final BitmapDecoder INSTANCE = new BitmapDecoder();
    }

    public static BitmapDecoder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Bitmap decodeSampled(FileDescriptor fd, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A zero width or height means no target size: the bounds pass is skipped and the image is
        // decoded at full size.
        if (reqWidth != 0 && reqHeight != 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // 调用下面定义的方法计算inSampleSize值
            options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
            // 使用获取到的inSampleSize值再次解析图片
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    private int computeSampleSize(BitmapFactory.Options options,
                                  int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth == 0 || reqHeight == 0) {
            return inSampleSize;
        }
        // Doubles inSampleSize while the half-size image divided by it still meets both targets; a
        // 4000x3000 source for 1000x750 has halves 2000x1500, passes at 1 and 2, fails at 4 (375 <
        // 750), and returns 4, decoding to 1000x750.
        if (height > reqHeight || width > reqWidth) {
            // 取源图片宽高的一半
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 在保证解析出的bitmap宽高分别大于目标尺寸宽高的前提下，取可能的inSampleSize的最大值
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
