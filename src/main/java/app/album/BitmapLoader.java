package app.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.soldelix.tonot.common.utils.ThreadUtils;

/**
 * Renders album pages for {@link AlbumImageLoader}. The page layout itself comes from the album
 * engine's scene, which is not part of this build, so a page renders as a blank white sheet of the
 * requested size (a side of 0 takes DEFAULT_SIDE).
 */
public final class BitmapLoader {
    public static final BitmapLoader instance = new BitmapLoader();

    private static final int DEFAULT_SIDE = 256;

    private BitmapLoader() {
    }

    /**
     * Renders the request's page on the calling thread; null when it cannot be drawn.
     */
    public Bitmap loadBitmapSync(AlbumImageRequest request) {
        int width = request.getReqWidth() > 0 ? request.getReqWidth() : DEFAULT_SIDE;
        int height = request.getReqHeight() > 0 ? request.getReqHeight() : DEFAULT_SIDE;
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes the photo at path on the calling thread, the first path that decodes winning; null
     * when none does.
     */
    public Bitmap loadBitmap(String... paths) {
        for (String path : paths) {
            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Renders on a worker thread and hands the bitmap (or null) to the request's callback.
     */
    public void loadBitmapAsync(AlbumImageRequest request) {
        ThreadUtils.getInstance().execute(() -> {
            Bitmap bitmap = loadBitmapSync(request);
            if (request.getCallback() != null) {
                request.getCallback().invoke(bitmap);
            }
        });
    }

    /**
     * Decodes a chosen photo for the album scene from its file; the callers pass the path for all
     * three arguments. Null when the file does not decode.
     */
    public Bitmap loadBitmap(String path, String originPath, String key) {
        return BitmapFactory.decodeFile(path);
    }
}
