/*
 * Loads album bitmaps off the main thread into image views, checking a memory cache, then a disk
 * LRU cache, then BitmapLoader. display stamps the view's tag, styles the view and queues an
 * ImageLoadTask. Any loaded result is stored in both caches. displayBitmap compares the view tag
 * with the request before setting anything, so a reused view does not show a stale image.
 * getBitmapFilePath runs the same lookup synchronously and saves the result as a file.
 */
package app.album

import android.graphics.Bitmap
import android.os.Looper
import android.widget.ImageView
import app.core.album.R
import app.cache.BitmapMemoryCache
import app.cache.EffectImageDiskCache
import app.base.display.AppProperties
import com.soldelix.libimage.BaseImageView
import com.soldelix.tonot.common.utils.BitmapUtils
import com.soldelix.tonot.common.utils.HashUtils
import com.soldelix.tonot.common.utils.ThreadUtils
import com.winom.olog.b_2
import java.io.File
import java.io.FileInputStream

/**
 * 一个简易版的图片异步加载器
 */
internal object AlbumImageLoader {
    private val TAG = "AlbumImageLoader"
    private val memoryCache = BitmapMemoryCache()
    private val diskCache: com.jakewharton.disklrucache.DiskLruCache = EffectImageDiskCache(AppProperties.getInstance().context).diskCache
    private val compressHelper = BitmapDecoder.getInstance()
    private val cacheDir: File = File(AppProperties.getInstance().context.externalCacheDir, "albumCache/")

    init {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
    }

    fun display(request: AlbumImageRequest, holder: Boolean = true) {
        // The request hash marks the view as owned by this request, and ImageLoadTask later swaps
        // it for the cache key. A later display call on the same view overwrites the tag, so this
        // request's result is then dropped.
        request.view?.tag = request.hashCode()
        if (holder) {
            request.view?.setImageResource(R.color.holder)
        }
        if (request.view is BaseImageView) {
            val view = request.view as BaseImageView
            val options = request.imageType
            if (options != null) {
                if (options!!.isOval) {
                    view.setOval(options!!.isOval)
                } else {
                    view.setCornerRadii(options!!.topLeftRadius, options!!.topRightRadius, options!!.bottomRightRadius, options!!.bottomLeftRadius)
                }
                view.setBorderColor(options!!.borderColor)
                view.setBorderWidth(options!!.borderWidth)
            } else {
                // Without options the view is reset to square, non-oval and borderless, so a
                // reused view loses the previous request's shape.
                view.setCornerRadius(0f)
                view.setOval(false)
                view.setBorderColor(0)
                view.setBorderWidth(0f)
            }
        }
        ThreadUtils.getInstance().execute(ImageLoadTask(request))
    }


    /**
     * Blocks the caller and reuses an existing file without decoding. Returns null with a failure
     * callback when no bitmap is found, and null with no callback when saving the file fails.
     */
    fun getBitmapFilePath(request: AlbumImageRequest): String? {
        val key = HashUtils.digest(request.cacheKey)
        val cacheFile = File(cacheDir, "$key.jpg")
        if (cacheFile.exists()) {
            return cacheFile.absolutePath
        }

        var bitmap: Bitmap? =null
        try {
            // An exception in any step keeps whatever bitmap was already found; if none was found,
            // the failure path below runs.
            bitmap = memoryCache.get(key)
            if (bitmap == null) {
                bitmap = loadFromDiskCache(key, request)
            }

            if (bitmap == null) {
                bitmap = BitmapLoader.instance.loadBitmapSync(request)
                if (bitmap != null) {
                    writeDiskCache(key, bitmap)
                    memoryCache.put(key, bitmap)
                }
            }
        } catch (e: Exception) {
            b_2.a(TAG, "getBitmapFilePath Fail $request", e)
        }

        if (bitmap == null) {
            notifyFailed(request.listener)
            return null
        }

        return if (BitmapUtils.saveBitmap(bitmap, cacheFile)) {
            cacheFile.absolutePath
        } else {
            null
        }
    }

    private fun loadFromDiskCache(key: String, request: AlbumImageRequest): Bitmap? {
        val snapshot = diskCache.get(key)
        if (null != snapshot) {
            val targetWidth = request.reqWidth
            val targetHeight = request.reqHeight
            // The cast exposes the file descriptor that decodeSampled reads, with reqWidth and
            // reqHeight as the target size.
            val inputStream = snapshot.getInputStream(0) as FileInputStream
            val bitmap = compressHelper.decodeSampled(inputStream.fd, targetWidth, targetHeight)
            snapshot.close()
            if (bitmap != null) {
                // The memory cache is keyed by the digest alone, so the first decoded size for a
                // cache key is what later requests with other sizes get from memory.
                memoryCache.put(key, bitmap)
            }
            return bitmap
        }

        return null
    }

    private fun writeDiskCache(key: String, bitmap: Bitmap?) {
        if (bitmap == null) return
        // DiskLruCache.edit returns null while another edit of the same key is open, and nothing
        // is written then.
        val editor = diskCache.edit(key)
        if (editor != null) {
            try {
                val os = editor.newOutputStream(0)
                os.use {
                    // Quality 99 is ignored for PNG, which Android compresses losslessly.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 99, it)
                    // Commit runs inside use, before the stream closes; on an exception, abort
                    // discards the partial entry.
                    editor.commit()
                }
            } catch (e: Exception) {
                b_2.a(TAG, "exportBitmapToDiskCache error", e)
                editor.abort()
            }
            diskCache.flush()
        }
    }

    /**
     * 将图片显示到imageview上
     */
    private fun displayBitmap(key: String, bitmap: Bitmap?, request: AlbumImageRequest) {
        // Shows the bitmap only if the view tag still matches this request, either as the cache
        // key or as the request hash, or if the tag is null. A tag from another request drops the
        // bitmap without calling either listener method. A null bitmap or view reports failure.
        val view = request.view
        if (bitmap != null && view != null) {
            val tag = view.tag
            if (tag != null) {
                if (key == tag) {
                    setBitmapOnView(bitmap, view, request.listener)
                } else {
                    val requestHash = request.hashCode()
                    if (tag is Int && requestHash == tag) {
                        setBitmapOnView(bitmap, view, request.listener)
                    }
                }
            } else {
                setBitmapOnView(bitmap, view, request.listener)
            }
        } else {
            notifyFailed(request.listener)
        }
    }

    private fun setBitmapOnView(bitmap: Bitmap, view: ImageView, listener: AlbumImageRequest.AlbumImageListener?) {
        // Views may only be changed on the main thread, so from any other thread the work is
        // posted to the view.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.setImageBitmap(bitmap)
            listener?.onLoaded()
        } else {
            view.post(ImageSetTask(view, bitmap, listener))
        }
    }

    private fun notifyFailed(listener: AlbumImageRequest.AlbumImageListener?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener?.onFailed()
        } else {
            ThreadUtils.getInstance().post(ImageFailTask(listener))
        }
    }

    /**
     * 对于loadImage流程的封装，回调供其他流程显示使用
     */
    internal class ImageLoadTask(
        private val request: AlbumImageRequest
    ) : Runnable {

        override fun run() {
            val key = HashUtils.digest(request.cacheKey)
            // The tag is swapped to the key only while it still holds this request's hash. If
            // display was called again on the view meanwhile, the newer tag stays and this result
            // is not shown.
            if (request.view?.tag == request.hashCode()) request.view?.tag = key

            var bitmap: Bitmap? = null
            try {
                bitmap = memoryCache.get(key)
                if (bitmap == null) {
                    bitmap = loadFromDiskCache(key, request)
                }
            } catch (e: Exception) {
                b_2.a(TAG, "Load Bitmap Fail $request", e)
            }

            if (bitmap != null) {
                displayBitmap(key, bitmap, request)
                return
            }

            // Caching happens before display, so the loaded bitmap is kept even when the view has
            // moved on to another request.
            request.setCallback { bitmap ->
                if (bitmap == null) {
                    notifyFailed(request.listener)
                } else {
                    writeDiskCache(key, bitmap)
                    memoryCache.put(key, bitmap)
                    displayBitmap(key, bitmap, request)
                }
            }
            BitmapLoader.instance.loadBitmapAsync(request)
        }
    }

    /**
     * 图片显示
     */
    internal class ImageSetTask(private val view: ImageView, private val bitmap: Bitmap, private val listener: AlbumImageRequest.AlbumImageListener?) : Runnable {

        override fun run() {
            view.setImageBitmap(bitmap)
            listener?.onLoaded()
        }
    }

    /**
     * 通知失败
     */
    internal class ImageFailTask(private val listener: AlbumImageRequest.AlbumImageListener?) : Runnable {

        override fun run() {
            listener?.onFailed()
        }
    }

}
