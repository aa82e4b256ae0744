/*
 * Supplies face images to the effect library by loading each requested path as a bitmap. An empty
 * path or a failed load sets the shared readFailed flag and returns null, so the flag's owner can
 * tell that at least one read failed; the flag is never cleared here. A successful load is wrapped
 * with the rectangle (0,0)-(1,1).
 */
package app.album;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImage;
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImageReader;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FaceImageFileReader extends LQFaceImageReader {
    // Set to true when an image could not be read
    final AtomicBoolean readFailed;

    FaceImageFileReader(AtomicBoolean readFailed) {
        this.readFailed = readFailed;
    }

    @Override
    public LQFaceImage read(String path) {
        if (TextUtils.isEmpty(path)) {
            this.readFailed.set(true);
            return null;
        } else {
            Bitmap bitmap = BitmapLoader.loader.loadBitmap(path, path, path);
            if (bitmap == null) {
                this.readFailed.set(true);
                return null;
            } else {
                return new LQFaceImage(bitmap, new RectF(0.0F, 0.0F, 1.0F, 1.0F));
            }
        }
    }
}
