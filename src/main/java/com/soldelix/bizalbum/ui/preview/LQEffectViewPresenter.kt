/*
 * Loads one album page into an LQEffectView on a background thread, then passes the resulting
 * scene to the view's onSceneSelected on the main thread, or null on any failure. The work runs in
 * a chain: album pack lookup, LQAlbum load, sheet, page, fonts, scene building, and finally
 * applying the page's stored diff data. Images are read through a reader that sets a shared flag
 * instead of throwing, and that flag is checked last. The worker thread blocks on a CountDownLatch
 * until the effect view's onLoad callback reports the outcome.
 */
package com.soldelix.bizalbum.ui.preview

import android.annotation.SuppressLint
import android.graphics.RectF
import android.text.TextUtils
import app.album.database.AlbumDatabaseManager
import app.pack.AlbumPackManager
import app.pack.FontPackManager
import app.album.BitmapLoader
import com.soldelix.tonot.common.utils.ThreadUtils
import com.soldelix.tonot.libmediaeffect.LQEffectControl
import com.soldelix.tonot.libmediaeffect.LQEffectView
import com.soldelix.tonot.libmediaeffect.album.LQAlbum
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImage
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImageReader
import com.soldelix.tonot.uibase.BasePresenter
import com.winom.olog.b_2
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class LQEffectViewPresenter(view: SceneCallback) : BasePresenter<SceneCallback>(view) {

    /**
     * An empty path or a failed bitmap load sets the shared flag and returns null.
     */
    class BitmapFaceImageReader(private val failed: AtomicBoolean) : LQFaceImageReader() {

        override fun read(path: String?): LQFaceImage? {
            if (TextUtils.isEmpty(path)) {
                failed.set(true)
                return null
            }
            val bm = BitmapLoader.instance.loadBitmap(path, path, path) ?: run {
                failed.set(true)
                return null
            }
            // The unit rect covers 0 to 1 on both axes.
            return LQFaceImage(bm, RectF(0f, 0f, 1f, 1f))
        }
    }

    /**
     * Records the result before counting down, so the thread waiting on the latch sees the final
     * value of loaded; it counts down on failure as well, so the waiter always wakes.
     */
    class LoadEffectListener(private val loaded: AtomicBoolean, private val latch: CountDownLatch) : LQEffectControl.EffectListener {
        override fun onLoad(success: Boolean) {
            loaded.set(success)
            latch.countDown()
        }

        override fun onUnload(success: Boolean) {}

        override fun onExportBegin() {}

        override fun onExportEnd(result: Int) {}
    }

    /**
     * Used for unLoadScene, whose outcome is not waited on.
     */
    class EmptyEffectListener : LQEffectControl.EffectListener {
        override fun onLoad(success: Boolean) {}

        override fun onUnload(success: Boolean) {}

        override fun onExportBegin() {}

        override fun onExportEnd(result: Int) {}
    }

    @SuppressLint("CheckResult")
    fun prepareScene(effectView: LQEffectView, orderId: String, sheetId: String, albumId: String, childId: String, pageId: String) {
        // Everything runs off the main thread because latch.await below blocks until the effect
        // view calls back.
        ThreadUtils.getInstance().runInBackground {
            val albumItem = AlbumPackManager.getInstance().getAlbumById(albumId)
            if (albumItem == null) {
                b_2.a("SingleDetailPresenter", "album Item is null", albumId)
                notifyScene(null)
                return@runInBackground
            }
            // 加载Album
            val album = LQAlbum.LoadAlbum(albumItem.unZipPath) ?: let {
                b_2.b("SingleDetailPresenter", "album is null")
                notifyScene(null)
                return@runInBackground
            }
            // 加载Sheet
            val sheet = album.loadSheet(sheetId) ?: let {
                b_2.b("SingleDetailPresenter", "sheet is null")
                notifyScene(null)
                return@runInBackground
            }
            // 查找Page
            val page = sheet.findPage(pageId) ?: let {
                b_2.b("SingleDetailPresenter", "page is null")
                notifyScene(null)
                return@runInBackground
            }
            val fontList = mutableListOf<String>()
            // 加载字体信息
            val fontPack = FontPackManager.getInstance()
            // A single missing font cancels the whole scene; found fonts add all their
            // absolutePath entries to the list.
            for (fontName in albumItem.fontSet) {
                val font = fontPack.getFontByName(fontName)
                if (font == null) {
                    b_2.b("SingleDetailPresenter", "font is null")
                    notifyScene(null)
                    return@runInBackground
                } else {
                    fontList.addAll(font.absolutePath)
                }
            }
            // Load Scene
            val hasError = AtomicBoolean()
            val reader = BitmapFaceImageReader(hasError)
            val scene = LQAlbumScene(album, reader, fontList.toTypedArray(), null)
            val latch = CountDownLatch(1)
            val loaded = AtomicBoolean(false)
            // The scene is unloaded before it is loaded, and only the load is waited on.
            effectView.unLoadScene(scene, EmptyEffectListener())
            effectView.loadScene(scene, LoadEffectListener(loaded, latch))
            try {
                // Proceeds only after onLoad counts down; an interrupt counts as a failed load.
                latch.await()
            } catch (e: InterruptedException) {
                loaded.set(false)
            }
            if (!loaded.get()) {
                b_2.b("SingleDetailPresenter", "load Scene fail")
                notifyScene(null)
                return@runInBackground
            }

            // With no stored diff, data is null and the page loads with null data.
            val data = AlbumDatabaseManager.pageRelationDao.getDiff(orderId, childId, albumId, sheetId, pageId)?.toByteArray()
            if (!scene.loadPage(page, data, true)) {
                b_2.b("SingleDetailPresenter", "load Page fail")
                notifyScene(null)
                return@runInBackground
            }
            // Catches image read failures that loadPage did not report, so a page with a missing
            // image is rejected even when loadPage returns true.
            if (hasError.get()) {
                b_2.b("SingleDetailPresenter", "load bitmap fail")
                notifyScene(null)
                return@runInBackground
            }
            notifyScene(scene)
        }
    }

    /**
     * Posts the result to the main thread; if the view is null, nothing is delivered.
     */
    private fun notifyScene(scene: LQAlbumScene?) {
        runOnMain {
            view?.onSceneSelected(scene)
        }
    }
}
