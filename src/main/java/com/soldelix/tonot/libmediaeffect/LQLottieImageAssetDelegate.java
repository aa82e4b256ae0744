/*
 * Supplies Lottie with bitmaps for its image assets by drawing pictures over each asset's own
 * image from the effect package. fetchBitmap decodes the packaged bytes for the asset, then routes
 * by file name: a name matching a brand from the package params goes through fetchBrandImage and
 * layoutAndDrawBrand, and any other name is looked up among the faces by assetToIndex and goes
 * through fetchFaceImage, genFaceBitmap and getSrcRect. Both paths draw onto a new transparent
 * ARGB_8888 bitmap of the asset's declared size, with the packaged image underneath. When a step
 * fails they return the plain packaged bitmap, which may be null.
 */
package com.soldelix.tonot.libmediaeffect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.io.ByteArrayInputStream;
import java.util.List;

final public class LQLottieImageAssetDelegate implements ImageAssetDelegate {
    private static final String TAG = "LQLottieImageAssetDelegate";
    /**
     * Source of the image bytes, the brand and face lists, the brand file paths and the face image
     * provider that every fetch reads.
     */
    private LQEffectPackage mPackage;

    public LQLottieImageAssetDelegate(LQEffectPackage pack) {
        mPackage = pack;
    }

    /**
     * The package bitmap stays null when getImageRes gives no bytes, and the composites are still
     * drawn onto a transparent canvas. Brands are checked before faces, and the first brand whose
     * name equals the file name, ignoring case, wins, so a name listed as both a brand and a face
     * is drawn as a brand.
     */
    @Override
    public final Bitmap fetchBitmap(LottieImageAsset asset) {
        Bitmap bitmap = null;

        byte[] buffer = mPackage.getImageRes(asset.getDirName(), asset.getFileName());
        if (null != buffer && 0 != buffer.length) {
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(buffer));
        }

        List<LQEffectBrand> brands = mPackage.getParams().getBrands();
        for (LQEffectBrand brand : brands) {
            if (brand.getName().equalsIgnoreCase(asset.getFileName())) {
                return fetchBrandImage(asset, brand, bitmap);
            }
        }

        return fetchFaceImage(asset, bitmap);
    }

    /**
     * fetchFaceImage uses the returned position both for the provider lookup and for reading the
     * face's blend model from the same list.
     */
    private int assetToIndex(String assetName) {
        List<LQEffectFace> faces = mPackage.getParams().getFaces();
        int size = faces.size();
        for (int i = 0; i < size; ++i) {
            if (0 == assetName.compareToIgnoreCase(faces.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Draws the package bitmap, then the brand image, onto a transparent canvas sized asset.getWidth() x
     * asset.getHeight(). A non-positive size, a missing brand path or an undecodable brand file returns
     * the plain package bitmap, and the partly drawn canvas is dropped.
     */
    private Bitmap fetchBrandImage(LottieImageAsset asset, LQEffectBrand brand, Bitmap bitmap) {
        if (asset.getWidth() <= 0 || asset.getHeight() <= 0) {
            com.winom.olog.b_2.a(TAG, "brand asset width %d height %d invalid", asset.getWidth(), asset.getHeight());
            return bitmap;
        }

        Bitmap renderBitmap = Bitmap.createBitmap(asset.getWidth(), asset.getHeight(), Bitmap.Config.ARGB_8888);
        renderBitmap.eraseColor(0);

        Canvas canvas = new Canvas();
        canvas.setBitmap(renderBitmap);
        // Adds anti-aliasing and bitmap filtering to every draw on this canvas, including
        // drawBitmap calls that pass a null paint, so scaled images are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0f, 0f, null);
        }

        String brandAbsPath = mPackage.getBrandsPath(brand.getType());
        if (null == brandAbsPath || brandAbsPath.isEmpty()) {
            com.winom.olog.b_2.b(TAG, "brand path null or empty " + brand.getType());
            return bitmap;
        }

        Bitmap brandBitmap = BitmapFactory.decodeFile(brandAbsPath);
        if (null == brandBitmap) {
            com.winom.olog.b_2.b(TAG, "failed to decode brand bitmap " + brandAbsPath);
            return bitmap;
        }

        layoutAndDrawBrand(canvas, renderBitmap.getWidth(), renderBitmap.getHeight(), brand, brandBitmap);
        return renderBitmap;
    }

    /**
     * Each failure returns the package bitmap unchanged: an unknown name, no provider, no resource
     * for the index, no decoded face image, or an invalid asset size inside genFaceBitmap.
     */
    private Bitmap fetchFaceImage(LottieImageAsset asset, Bitmap bitmap) {
        int faceIndex = assetToIndex(asset.getFileName());
        if (-1 == faceIndex) {
            com.winom.olog.b_2.b(TAG, "error asset name format " + asset.getFileName());
            return bitmap;
        }

        LQFaceImageResProvider provider = mPackage.getFaceImageResProvider();
        if (null == provider) {
            com.winom.olog.b_2.b(TAG, "failed to get face image provider");
            return bitmap;
        }

        LQFaceImageResProvider.LQFaceImageRes imageRes = provider.getFaceImageRes(faceIndex);
        if (null == imageRes) {
            com.winom.olog.b_2.a(TAG, "failed to get image %d res from packet", faceIndex);
            return bitmap;
        }

        if (null == imageRes.mFaceImage) {
            com.winom.olog.b_2.b(TAG, "failed to decode face image " + imageRes.mAbsPath);
            return bitmap;
        }

        LQEffectFace face = mPackage.getParams().getFaces().get(faceIndex);
        Bitmap result = genFaceBitmap(asset, bitmap, imageRes.mFaceImage, imageRes.mFaceRect, face.getBlendModel());
        if (null != result) {
            return result;
        }
        return bitmap;
    }

    /**
     * Returns null only for a non-positive asset size. Otherwise the canvas holds the package
     * bitmap at natural size in the top-left corner, with the face drawn over it.
     */
    private Bitmap genFaceBitmap(LottieImageAsset asset, Bitmap bitmap, Bitmap faceImage, RectF faceRect, LQEffectFace.BlendModel blendModel) {
        if (asset.getWidth() <= 0 || asset.getHeight() <= 0) {
            com.winom.olog.b_2.a(TAG, "face asset width %d height %d invalid", asset.getWidth(), asset.getHeight());
            return null;
        }

        Bitmap renderBitmap = Bitmap.createBitmap(asset.getWidth(), asset.getHeight(), Bitmap.Config.ARGB_8888);
        renderBitmap.eraseColor(0);

        Canvas canvas = new Canvas();
        canvas.setBitmap(renderBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        if (null != bitmap) {
            canvas.drawBitmap(bitmap, 0f, 0f, null);
        }

        // draw face
        if (null != faceImage) {
            com.winom.olog.b_2.c(TAG, "face rect " + faceRect);

            Rect src = null;
            final float srcWidth = faceImage.getWidth(), srcHeight = faceImage.getHeight();
            final float dstWidth = asset.getWidth(), dstHeight = asset.getHeight();
            RectF dst = new RectF(0, 0, dstWidth, dstHeight);
            // A non-null src crops the face image to the asset's aspect ratio and stretches that
            // window over the whole canvas. A null src draws the whole face image instead, so dst
            // is shrunk to a centered box that keeps the image's aspect ratio.
            src = getSrcRect(srcWidth, srcHeight, dstWidth, dstHeight, faceRect);
            if (null == src) {
                final float srcRatio = srcHeight / srcWidth;
                final float dstRatio = dstHeight/ dstWidth;
                float targetWidth = dstWidth, targetHeight = dstHeight;
                // Example: a 200x100 face image on a 100x100 asset has srcRatio 0.5, below
                // dstRatio 1. targetHeight becomes 50 and dst becomes 0, 25, 100, 75, which leaves
                // transparent bands above and below.
                if (srcRatio > dstRatio) {
                    targetWidth = (srcWidth / srcHeight) * targetHeight;
                } else if (srcRatio < dstRatio) {
                    targetHeight = srcRatio * targetWidth;
                }
                if (targetWidth < dstWidth) {
                    dst.left = (dstWidth - targetWidth) * 0.5f;
                    dst.right = dstWidth - dst.left;
                }
                if (targetHeight < dstHeight) {
                    dst.top = (dstHeight - targetHeight) * 0.5f;
                    dst.bottom = dstHeight - dst.top;
                }
            }

            Paint paint = null;
            // With SRC_ATOP the face shows only where the pixels already drawn are not
            // transparent, so the package image's alpha acts as a mask. Any other blend model uses
            // a null paint and draws the face normally over the package image.
            if (LQEffectFace.BlendModel.SrcAtTop == blendModel) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            }

            canvas.drawBitmap(faceImage, src, dst, paint);
        }

        return renderBitmap;
    }

    /**
     * Finds a crop window, in source pixels, that has the destination's aspect ratio and is
     * centered on the face rectangle, whose edges are fractions of the image size. The image is
     * scaled to fill the destination along its relatively narrower axis. The window is placed
     * along the other axis and pushed back inside when it runs past the far edge. Null means the
     * whole image is drawn.
     */
    private Rect getSrcRect(float srcWidth, float srcHeight, float dstWidth, float dstHeight, RectF faceRatio) {
        Rect src = null;
        final float srcRatio = srcHeight / srcWidth;
        final float dstRatio = dstHeight / dstWidth;
        float scaledWidth;
        float scaledHeight;
        if (srcRatio > dstRatio) {
            /**
             * dstHeight
             * ___________   ______
             * |         |     A
             * |  Face   |     |  srcHeight * dstWidth / srcWidth
             * |_________|   __V___
             *    dstWidth
             */
            scaledHeight = srcHeight * dstWidth / srcWidth;
            // Example: a 100x200 image for a 100x100 asset scales to scaledHeight 200. A face from
            // 0.6 to 0.8 of the height centers at 140, so top is 90 and bottom is 190, giving src
            // 0, 90, 100, 190.
            float top = (faceRatio.top + faceRatio.bottom) * scaledHeight / 2f - dstHeight / 2f;
            if (0f > top) {
                top = 0f;
            }
            final float fullBottom = top + dstHeight;
            float bottom = fullBottom > scaledHeight ? scaledHeight : fullBottom;

            if (bottom - top < dstHeight) {
                // Example: a face from 0.9 to 1.0 of that 200-high scaled image gives top 140 and
                // a bottom clipped to 200, which is only 60 high. Because the window hits the
                // bottom edge, top moves back to 100 to keep a full 100-high window.
                if (bottom >= scaledHeight) {
                    top = bottom - dstHeight;
                } else if (0f <= top) {
                    bottom = fullBottom;
                } else {
                    top = -1f;
                }
            }

            if (0f <= top && bottom <= scaledHeight) {
                final int top_src = (int) Math.floor(top / scaledHeight * srcHeight);
                final int right_src = (int) Math.floor(srcWidth);
                final int bottom_src = (int) Math.floor(bottom / scaledHeight * srcHeight);
                src = new Rect(0, top_src, right_src, bottom_src);
            }
            scaledWidth = dstWidth;
        } else {
            // This branch does the same placement horizontally. Equal ratios also land here:
            // scaledWidth then equals dstWidth and the window covers the whole width.
            scaledWidth = srcWidth * dstHeight / srcHeight;
            float left = (faceRatio.left + faceRatio.right) * scaledWidth / 2f - dstWidth / 2f;
            if (0f > left) {
                left = 0f;
            }
            final float fullRight = left + dstWidth;
            float right = fullRight > scaledWidth ? scaledWidth : fullRight;

            if (right - left < dstWidth) {
                if (right >= scaledWidth) {
                    left = right - dstWidth;
                } else if (0f <= left) {
                    right = fullRight;
                } else {
                    left = -1f;
                }
            }

            if (0f <= left && right <= scaledWidth) {
                final int left_src = (int) Math.floor(left / scaledWidth * srcWidth);
                final int right_src = (int) Math.floor(right / scaledWidth * srcWidth);
                final int bottom_src = (int) Math.floor(srcHeight);
                src = new Rect(left_src, 0, right_src, bottom_src);
            }
            scaledHeight = dstHeight;
        }

        // no crop when the face area already covers the target or is empty
        if (scaledWidth * faceRatio.width() >= dstWidth || scaledHeight * faceRatio.height() >= dstHeight
                || faceRatio.width() <= 0f || faceRatio.height() <= 0f) {
            // Example: in the 200-high scaled image above, a face spanning half the height
            // measures 100, which already covers the 100-high destination, so the whole image is
            // fitted instead of cropped.
            return null;
        }
        return src;
    }

    /**
     * The brand is scaled down, keeping its aspect ratio, only when it is larger than the canvas
     * in either dimension, and it is never enlarged. Example: a 400x100 brand on a 200x100 canvas
     * has ratio 4, above the canvas's 2, so it becomes 200x50.
     */
    private void layoutAndDrawBrand(Canvas canvas, float width, float height, LQEffectBrand brand, Bitmap brandBitmap) {
        RectF dst = new RectF(0, 0, width, height);
        float brandWidth = brandBitmap.getWidth(), brandHeight = brandBitmap.getHeight();
        if (width < brandWidth || height < brandHeight) {
            if (width / height > brandWidth / brandHeight) {
                brandWidth = (brandWidth * height) / brandHeight;
                brandHeight = height;
            } else {
                brandHeight = (brandHeight * width) / brandWidth;
                brandWidth = width;
            }
        }

        // Left starts at 0, Right ends at the canvas edge, and Center splits the spare room
        // evenly, with its edges clamped to the canvas. brandWidth is reused to hold the right
        // edge, which is then copied into dst. For the 200x50 brand centered on both axes of a
        // 200x100 canvas, dst ends as 0, 25, 200, 75.
        switch (brand.getAlignX()) {
            case Left:
                dst.left = 0;
                break;
            case Right:
                final float x = width - brandWidth;
                dst.left = x > 0f ? x : 0f;
                brandWidth = width;
                break;
            case Center:
            default:
                dst.left = (width - brandWidth) * 0.5f;
                dst.left = dst.left < 0f ? 0f : dst.left;
                dst.right = (width + brandWidth) * 0.5f;
                dst.right = dst.right < width ? dst.right : width;
                brandWidth = dst.right;
                break;
        }
        dst.right = brandWidth;

        switch (brand.getAlignY()) {
            case Top:
                dst.top = 0;
                break;
            case Bottom:
                final float y = height - brandHeight;
                dst.top = y > 0f ? y : 0f;
                brandHeight = height;
                break;
            case Center:
            default:
                dst.top = (height - brandHeight) * 0.5f;
                dst.top = dst.top < 0f ? 0f : dst.top;
                dst.bottom = (height + brandHeight) * 0.5f;
                dst.bottom = dst.bottom < height ? dst.bottom : height;
                brandHeight = dst.bottom;
                break;
        }
        dst.bottom = brandHeight;

        canvas.drawBitmap(brandBitmap, null, dst, null);
    }
}
