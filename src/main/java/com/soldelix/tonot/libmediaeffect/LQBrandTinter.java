/*
 * Wraps a native tinting context that the constructor creates and release frees, and merges three
 * image files into one ARGB bitmap. colorize decodes the icon, text and tint files and requires
 * the icon and text to have the same size. It copies each bitmap into a direct buffer and passes
 * them, with the tint's own size, to the native Colorize call, which fills an output buffer of the
 * icon's size. Any failed step logs a message and returns null, and after release colorize fails
 * at once because the handle is zero.
 */
package com.soldelix.tonot.libmediaeffect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.winom.olog.OLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LQBrandTinter {
    private static final String TAG = "LQBrandTinter";
    /**
     * Native handle, where zero means there is no context; colorize checks it before doing any
     * work.
     */
    private long mContext = 0;

    public LQBrandTinter() {
        mContext = Create();
    }

    /**
     * Setting the handle to zero after freeing it turns a second release into a no-op instead of
     * passing a freed handle again.
     */
    public final void release() {
        if (0 != mContext) {
            Release(mContext);
            mContext = 0;
        }
    }

    private static native long Create();

    private static native void Release(long context);

    private static native boolean Colorize(long context, int srcWidth, int srcHeight, ByteBuffer icon, ByteBuffer text, ByteBuffer tint, int tintWidth, int tintHeight, ByteBuffer output);

    /**
     * Sizes the buffer at four bytes per pixel, so 100x50 gives 20000 bytes. The second reset to
     * position 0 is needed because copyPixelsToBuffer leaves the position after the written
     * pixels.
     */
    private ByteBuffer bitmapToDirectBuffer(Bitmap bitmap) {
        final int byteCount = bitmap.getWidth() * bitmap.getHeight() << 2;
        final ByteBuffer data = ByteBuffer.allocateDirect(byteCount);
        data.order(ByteOrder.nativeOrder());
        data.position(0);

        bitmap.copyPixelsToBuffer(data);
        data.position(0);
        return data;
    }

    public final Bitmap colorize(String iconPath, String textPath, String tintPath) {
        String error;
        // The do-while(false) lets each failed check break out to the shared log-and-return-null
        // tail.
        do {
            if (0 == mContext) {
                error = "invalid context";
                break;
            }

            Bitmap brandIcon = BitmapFactory.decodeFile(iconPath);
            if (null == brandIcon) {
                error = "brand icon bitmap error " + iconPath;
                break;
            }
            Bitmap brandText = BitmapFactory.decodeFile(textPath);
            if (null == brandText) {
                error = "brand text bitmap error " + textPath;
                break;
            }
            // The native call takes a single srcWidth and srcHeight for both icon and text, so
            // their sizes must match; the tint may be any size and is passed its own dimensions.
            if (brandIcon.getWidth() != brandText.getWidth() || brandIcon.getHeight() != brandText.getHeight()) {
                error = "brand icon img size error " + iconPath + " " + textPath;
                break;
            }
            Bitmap brandTint = BitmapFactory.decodeFile(tintPath);
            if (null == brandTint) {
                error = "tint img error " + tintPath;
                break;
            }

            final int srcWidth = brandIcon.getWidth();
            final int srcHeight = brandIcon.getHeight();
            OLog.log(TAG, "brand width %d height %d", srcWidth, srcHeight);

            ByteBuffer icon = bitmapToDirectBuffer(brandIcon);
            ByteBuffer text = bitmapToDirectBuffer(brandText);
            ByteBuffer tint = bitmapToDirectBuffer(brandTint);
            // The output holds the icon's size at four bytes per pixel, matching the ARGB_8888
            // bitmap it is copied into.
            final int dstByteCount = srcWidth * srcHeight << 2;
            ByteBuffer output = ByteBuffer.allocateDirect(dstByteCount);
            if (Colorize(mContext, srcWidth, srcHeight, icon, text, tint, brandTint.getWidth(), brandTint.getHeight(), output)) {
                // Rewinds so that copyPixelsFromBuffer reads from the first pixel.
                output.position(0);
                Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
                result.copyPixelsFromBuffer(output);
                return result;
            } else {
                error = "colorize brand error";
                break;
            }
        } while (false);
        OLog.log(TAG, error);
        return null;
    }
}
