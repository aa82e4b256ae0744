/*
 * Wraps another LQFaceImageReader: read delegates to it, then returns null, with a log line, when
 * the bitmap's longer side exceeds LQAlbumScene.MaxImageLength or when the face width or height
 * lies outside (0, 1].
 */
package com.soldelix.tonot.libmediaeffect.album.scene;

import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImage;
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImageReader;
import com.winom.olog.OLog;

public class LQFaceImageReaderWrapper extends LQFaceImageReader {
    private LQFaceImageReader mReader;

    public LQFaceImageReaderWrapper(LQFaceImageReader reader) {
        mReader = reader;
    }

    @Override
    public LQFaceImage read(String imagePath) {
        LQFaceImage image = mReader.read(imagePath);
        // A null from the wrapped reader is passed straight through.
        if (image != null) {
            // Only the longer side counts: a 4000x3000 bitmap is rejected when MaxImageLength is
            // below 4000.
            if (LQAlbumScene.MaxImageLength < Math.max(image.getFaceImage().getWidth(), image.getFaceImage().getHeight())) {
                OLog.b("LQFaceImageReaderWrapper", "read " + imagePath + " image size too big");
                return null;
            }

            // the face rect must be normalized to (0, 1]
            if ((image.getFaceWidth() > 1.0f)
                    || (image.getFaceWidth() <= 0.0f)
                    || (image.getFaceHeight() > 1.0f)
                    || (image.getFaceHeight() <= 0.0f)) {
                OLog.b("LQFaceImageReaderWrapper", "read " + imagePath + " not normalization rect");
                return null;
            }
        }

        return image;
    }
}
