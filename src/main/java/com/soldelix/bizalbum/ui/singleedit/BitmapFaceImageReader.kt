/*
 * Turns an image path into a face image for the effect library by loading it as a bitmap, and
 * raises the shared failure flag when the path is empty or no bitmap loads.
 */
package com.soldelix.bizalbum.ui.singleedit

import android.graphics.RectF
import android.text.TextUtils
import app.album.BitmapLoader
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImage
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImageReader
import java.util.concurrent.atomic.AtomicBoolean

class BitmapFaceImageReader(private val failed: AtomicBoolean) : LQFaceImageReader() {
    override fun read(path: String?): LQFaceImage? {
        if (TextUtils.isEmpty(path)) {
            failed.set(true)
            return null
        }
        val bmp = BitmapLoader.instance.loadBitmap(path, path, path)
        if (bmp == null) {
            failed.set(true)
            return null
        }
        // The rectangle is always 0,0 to 1,1, whatever the bitmap size; the flag is only ever set
        // here, never cleared.
        return LQFaceImage(bmp, RectF(0f, 0f, 1f, 1f))
    }
}
