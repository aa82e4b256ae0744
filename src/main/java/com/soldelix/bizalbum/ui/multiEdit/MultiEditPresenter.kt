/*
 * Presenter for a multi-page album editor. It keeps a list of SingleDetailItem pages and runs
 * database, rendering and network work on background threads, handing results back to the
 * MultiEditView through execUiCallback or the RxJava main-thread scheduler. loadPages prepares
 * unzip paths and the album scale, and commitPages turns changed pages into PublishInfo messages
 * and writes their PageInfo rows back. loadScene builds or reuses one LQAlbumScene and loads a
 * page into it, and sharePage requests a share code and renders a small preview from that same
 * scene. Page state set by loadPages decides what commitPages skips, and onCreate and onDestroy
 * pair the page-storage observer registration.
 */
package com.soldelix.bizalbum.ui.multiEdit

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.RectF
import android.text.TextUtils
import android.util.Size

import app.base.album.R
import app.base.album.api.AlbumService
import app.base.album.data.AlbumManager
import app.base.album.data.FontManager
import app.base.album.data.render.AlbumRenderHelper
import app.base.album.publish.PublishService
import app.base.album.storage.AlbumDatabase
import app.base.album.storage.ElementRelationInfo
import app.base.album.storage.PageInfo
import app.base.service.ServiceManager
import app.base.ui.kit.data.observe.DataObserver
import app.base.ui.kit.util.ResUtils

import com.soldelix.bizalbum.model.SingleDetailItem
import com.soldelix.bizgroup.model.PublishAlbumItem
import com.soldelix.bizgroup.util.AlbumLoader
import com.soldelix.tonot.common.network.OtherErrorCodeException
import com.soldelix.tonot.common.network.RetrofitClient
import com.soldelix.tonot.common.storage.users.publish.PublishInfo
import com.soldelix.tonot.common.storage.users.publish.PublishResource
import com.soldelix.tonot.common.utils.CloseUtils
import com.soldelix.tonot.common.utils.GsonUtils
import com.soldelix.tonot.common.utils.TaskDispatcher
import com.soldelix.tonot.libmediaeffect.LQEffectView
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImage
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImageReader
import com.soldelix.tonot.uibase.BasePresenter
import com.winom.olog.b_2

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class MultiEditPresenter(view: MultiEditView) :
    BasePresenter<MultiEditView>(view) {
    /**
     * Held by reference: getItems returns this same list, so callers fill it and every background
     * task reads it directly.
     */
    private var items: ArrayList<SingleDetailItem> = ArrayList()
    private val albumService: AlbumService = RetrofitClient.instance().createApiService(AlbumService::class.java)
    private var pageNumber: Int = 0
    private var orderId: String = ""
    /**
     * Defaults to 1 and is overwritten by loadPages with the stored scale of the first item that
     * has page info.
     */
    private var scale: Float = 1f
    private var childId: String = ""
    private var sheetId: String = ""
    /**
     * Created once by loadScene and reused afterwards; sharePage renders its preview from whatever
     * page the scene last loaded.
     */
    private var scene: LQAlbumScene? = null
    /**
     * Set by the face reader of the scene when an image id is empty or its bitmap fails to load;
     * loadScene clears it before each page load and checks it afterwards.
     */
    private val faceReadError = AtomicBoolean(false)
    private var selectedCount = 0
    private var sharing = false
    /**
     * Raised by commitPages; only its error path clears it again, otherwise callers reset it
     * through setCommitting.
     */
    private var committing = false
    /**
     * Reacts only to operation type 2, the same type it is registered for in onCreate, by reading
     * the changed page back from storage and handing it to the view.
     */
    private val pageListener = object : DataObserver.Listener<Long, PageInfo> {
        override fun onDataChanged(operationType: Int, key: Long?, keyNumber: Int) {
            if (operationType == 2) {
                // key is forced non-null, so a type-2 notification without a key throws here.
                val pageItem = AlbumDatabase.pageStorage().queryByLocalId(key!!)
                execUiCallback {
                    mvpView?.updateSuccess(pageItem)
                }
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        if (AlbumDatabase.isInitialized()) {
            // Registration is skipped when the database is not initialized, and onDestroy checks
            // the same condition so register and unregister calls stay paired.
            AlbumDatabase.pageStorage().registerObserver(2, pageListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (AlbumDatabase.isInitialized()) {
            AlbumDatabase.pageStorage().unregisterObserver(2, pageListener)
        }
    }

    /**
     * 构建所有得页面信息
     */
    fun loadPages() {
        //获得pageItem page
        val builder = object {
            // A local object holds the flag so the background Runnable can update it; only the
            // first item with page info sets scale.
            var isInit: Boolean = false
        }
        builder.isInit = false
        // Runs on the background dispatcher; loadSuccess is sent after the loop over every item
        // ends, even when nothing changed.
        TaskDispatcher.background().post(Runnable {

            for (singleItem in items) {
                if (singleItem.getPageInfo() == null) {
                    continue
                }
                if (!builder.isInit) {
                    scale = AlbumDatabase.albumInfoStorage().queryScale(singleItem.getAlbumId())
                    builder.isInit = true
                }
                // An unzip path is generated only when the page has none; the current null or
                // empty path and an empty list are passed to the helper.
                if (singleItem.getPageInfo().getUnzipPath().isNullOrEmpty()) {
                    AlbumRenderHelper.generateUnzipPath(
                        singleItem.getAlbumId(),
                        singleItem.getChildId(),
                        singleItem.getSheetId(),
                        singleItem.getPageInfo().getPageId(),
                        ArrayList(),
                        singleItem.getPageInfo().getUnzipPath()
                    )?.run {
                        // A null or empty result leaves the page untouched.
                        if (TextUtils.isEmpty(this)) {
                            return@run
                        }
                        singleItem.getPageInfo().setUnzipPath(this)
                        // commitPages skips pages in state 0, so a page prepared here is not
                        // published while it stays in that state.
                        singleItem.getPageInfo().setState(0)
                    }
                }
            }
            execUiCallback {
                mvpView?.loadSuccess()
            }
        })

    }

    fun isCommitting(): Boolean {
        return committing
    }

    fun setCommitting(committing: Boolean) {
        this.committing = committing
    }

    @SuppressLint("CheckResult")
    //提交页面
    fun commitPages() {
        // Set before the work starts so callers can check isCommitting while the io-thread
        // callable runs.
        committing = true
        // Collects the PageInfo of every page that gets a message, then written back in one
        // updatePages call.
        var pageItemList = ArrayList<PageInfo>()
        Observable.fromCallable(Callable {
            var publishList = ArrayList<PublishInfo>()
            // Pages without page info or without an unzip path are skipped, as are pages whose
            // state is 0.
            for (pageItem in items) {
                if (pageItem.getPageInfo() == null || pageItem.getPageInfo().getUnzipPath()
                        .isNullOrEmpty()
                ) {
                    b_2.b("MultiEditPresenter", "commit page ==null ")
                    continue
                }

                if (pageItem.getPageInfo().getState() == 0) {
                    continue
                }

                // From here the local items list hides the field of the same name for the rest of
                // the iteration; sum counts relations whose type is not 0.
                var sum = 0f
                val items = ArrayList<PublishResource>()
                val infos = pageItem.getElementRelationInfos()
                for (relationInfo in infos) {
                    // Type 0 relations are neither counted nor published.
                    if (relationInfo.getType() == 0) {
                        continue
                    }

                    // The count comes before the effect checks, so non-effect relations and effect
                    // relations dropped below still add to sum without producing a resource.
                    sum++
                    if (relationInfo.isEffect()) {
                        var resourceItem = PublishResource()

                        // Only effect relations become PublishResource entries, and only when they
                        // have a path or an md5.
                        if (relationInfo.isEffect() && relationInfo.getPath()
                                .isNullOrEmpty() && relationInfo.getMd5().isNullOrEmpty()
                        ) {
                            continue
                        }
                        resourceItem.setPath(relationInfo.getPath())
                        resourceItem.setEffect(relationInfo.isEffect())
                        resourceItem.setChildElementId(relationInfo.getChildElementId())
                        resourceItem.setMd5(relationInfo.getMd5())
                        items.add(resourceItem)
                    }
                }

                // 修改page state
                pageItemList.add(pageItem.getPageInfo())
                //提交消息
                val publishItem = PublishInfo()
                publishItem.setResources(items)
                // The same type, version and status values are stamped on every message, and each
                // message targets only this page's child id.
                publishItem.setType(8)
                publishItem.setVersion(10)
                publishItem.setStatus(0)
                publishItem.setOrderId(orderId)
                publishItem.setChildIds(listOf(pageItem.getChildId()))
                // Progress is the counted share as a percentage: with 4 relations of which one has
                // type 0, sum is 3 and progress is 3 / 4 * 100 = 75. With no relations the loop
                // adds nothing, so the value is sum, which is 0.
                var progress = if (pageItem.getElementRelationInfos().isNullOrEmpty()) sum
                else (sum / pageItem.getElementRelationInfos().size * 100)

                // The page description goes to JSON with Gson and becomes the message data,
                // carrying both the stored progress of the page info and the newly computed
                // progress.
                var json = GsonUtils.getGson().toJson(
                    PublishAlbumItem(
                        pageItem.getPageName(),
                        pageItem.getPageInfo().getPageIndex(),
                        pageItem.getOrderId(),
                        pageItem.getSheetId(),
                        pageItem.getAlbumId(),
                        pageItem.getPageInfo().getPageId(),
                        pageItem.getPageInfo().getWidth(),
                        pageItem.getPageInfo().getHeight(),
                        pageItem.getPageInfo().getUnzipPath(),
                        pageItem.getPageInfo().getProgress(),
                        progress
                    )
                )
                publishItem.setData(json)
                publishList.add(publishItem)

            }
            // Publishing comes before the page rows are updated; if publish throws, updatePages is
            // not reached and the error consumer runs.
            if (publishList.isNotEmpty()) {
                //添加消息
                ServiceManager.getInstance().getService(PublishService::class.java)
                    .publish(publishList)
            }

            if (pageItemList.isNotEmpty()) {
                AlbumDatabase.pageStorage().updatePages(pageItemList)

            }
            // The list handed to commitSuccess is empty when every page was skipped.
            return@Callable publishList
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ArrayList<PublishInfo>> { infoList ->
                mvpView?.commitSuccess(infoList)
            }, Consumer<Throwable> {
                // Only this failure path resets committing here.
                committing = false
                mvpView?.commitError()
                b_2.c("MultiEditPresenter", "commit ----> $it")

            })
    }

    fun isSharing(): Boolean {
        return sharing
    }

    fun setSharing(sharing: Boolean) {
        this.sharing = sharing
    }

    fun getSelectedCount(): Int {
        return selectedCount
    }

    fun setSelectedCount(selectedCount: Int) {
        this.selectedCount = selectedCount
    }

    /**
     * A null element is ignored; the save is posted to the background dispatcher and gives no
     * result or error back to the view.
     */
    fun addElement(element: ElementRelationInfo?) {
        element?.run {
            TaskDispatcher.background().post(Runnable {
                AlbumDatabase.elementStorage().save(element)
            })
        }

    }

    fun setSheetId(sheetId: String) {
        this.sheetId = sheetId
    }

    fun getSheetId(): String {
        return sheetId
    }

    fun getChildId(): String {
        return childId
    }

    fun getOrderId(): String {
        return orderId
    }

    fun setChildId(childId: String) {
        this.childId = childId
    }

    fun setOrderId(orderId: String) {
        this.orderId = orderId
    }

    fun setPageNumber(pageNumber: Int) {
        this.pageNumber = pageNumber
    }

    fun getPageNumber(): Int {
        return pageNumber
    }

    fun getScale(): Float {
        return scale
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun getScene(): LQAlbumScene? {
        return scene
    }

    fun getItems(): ArrayList<SingleDetailItem> {
        return items
    }

    /**
     * As with addElement, a null page is ignored and the save is posted to the background
     * dispatcher without any callback.
     */
    fun addPage(page: PageInfo?) {
        page?.run {
            TaskDispatcher.background().post(Runnable {
                AlbumDatabase.pageStorage().save(page)
            })
        }
    }

    /**
     * Resolves album, sheet, page and fonts on a background thread, makes sure the shared scene
     * exists and is loaded into the effect view, then loads the page with its stored data; each
     * path that returns normally reaches updateScene exactly once, with null on failure and the
     * scene on success.
     */
    fun loadScene(
        singleDetailItem: SingleDetailItem,
        effectView: LQEffectView,
        listener: com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumSceneListener
    ) {
        TaskDispatcher.background().post(Runnable {
            val item =
                AlbumManager.albumStorage().queryAlbum(singleDetailItem.getAlbumId())
            if (item == null) {
                b_2.b("MultiEditPresenter", "album Item is null", singleDetailItem.getAlbumId())
                updateScene(null)
                return@Runnable
            }
            val album = AlbumLoader.load(item.getUnZipPath())
            if (album == null) {
                b_2.b("MultiEditPresenter", "album is null")
                updateScene(null)
                return@Runnable
            }
            val sheet = album.loadSheet(singleDetailItem.getSheetId())
            if (sheet == null) {
                b_2.b("MultiEditPresenter", "sheet is null")
                updateScene(null)
                return@Runnable
            }
            val page = sheet.findPage(singleDetailItem.getPageInfo().getPageId())
            if (page == null) {
                b_2.b("MultiEditPresenter", "page is null")
                updateScene(null)
                return@Runnable
            }

            val fontPathList = ArrayList<String>()
            // forEach is inline, so return@Runnable leaves the whole task: one missing font aborts
            // the load rather than skipping that font.
            item.getFontSet().forEach { fontId ->
                val font = FontManager.getInstance().getFont(fontId)
                if (font == null) {
                    b_2.b("MultiEditPresenter", "font is null")
                    updateScene(null)
                    return@Runnable
                }
                fontPathList.addAll(font.getAbsolutePath())
            }

            // isError is the field itself, not a copy, so a face reader created on an earlier call
            // still reports into the flag cleared here.
            var isError = faceReadError
            isError.set(false)
            // Scene creation and the effect-view load happen only on the first call; later calls
            // reuse the scene with the album, fonts and listener given that first time.
            if (scene == null) {
                setScene(
                    LQAlbumScene(
                        album,
                        object : LQFaceImageReader() {
                            // Returns null and raises the error flag when the id is empty or no
                            // bitmap loads; otherwise it wraps the bitmap with a rectangle
                            // spanning 0 to 1 on both axes.
                            override fun read(id: String?): LQFaceImage? {
                                if (TextUtils.isEmpty(id)) {
                                    isError.set(true)
                                    return null
                                }
                                val bitmap = AlbumRenderHelper.loadBitmap(id!!, id, id)
                                if (bitmap == null) {
                                    isError.set(true)
                                    return null
                                }
                                return LQFaceImage(bitmap, RectF(0f, 0f, 1f, 1f))
                            }

                        },
                        fontPathList.toTypedArray(),
                        listener
                    )
                )

                // The latch makes this background thread wait for onLoad; await has no timeout, so
                // the task stays blocked until the effect view calls back.
                val latch = CountDownLatch(1)
                val isLoadSceneSuc = AtomicBoolean(false)
                effectView.loadScene(
                    scene,
                    object : com.soldelix.tonot.libmediaeffect.LQEffectControl.EffectListener {
                        override fun onLoad(isSuc: Boolean) {
                            isLoadSceneSuc.set(isSuc)
                            latch.countDown()
                        }

                        override fun onUnload(isSuc: Boolean) {}

                        override fun onExportBegin() {}
                        override fun onExportEnd(code: Int) {}
                    })

                // An interrupt while waiting counts as a failed scene load.
                try {
                    latch.await()
                } catch (e: InterruptedException) {
                    isLoadSceneSuc.set(false)
                }

                // The scene field is already set at this point, so after a failed load the next
                // call skips creation and goes straight to loading the page.
                if (!isLoadSceneSuc.get()) {
                    b_2.b("MultiEditPresenter", "load Scene fail")
                    updateScene(null)
                    return@Runnable
                }
            }

            // Saved page data, if any, is passed as bytes; null data means the page loads without
            // it.
            val pageData = AlbumDatabase.pageStorage().queryPageData(
                singleDetailItem.getOrderId(),
                singleDetailItem.getChildId(),
                singleDetailItem.getAlbumId(),
                singleDetailItem.getSheetId(),
                singleDetailItem.getPageInfo().getPageId()
            )
            // A missing scene is treated as an Error result.
            var pageError = scene?.loadPage(page, pageData?.toByteArray(), true)
                ?: LQAlbumScene.LQPageError.Error

            // On DiffError the page is loaded once more without the saved data, and that second
            // result alone decides success.
            if (pageError == LQAlbumScene.LQPageError.DiffError) {
                b_2.b(
                    "MultiEditPresenter",
                    "load page diff error, album: ${singleDetailItem.getAlbumId()} sheet: ${singleDetailItem.getSheetId()} " +
                            "page: ${singleDetailItem.getPageInfo().getPageId()}"
                )
                pageError = scene?.loadPage(page, null, true) ?: LQAlbumScene.LQPageError.Error
            }
            if (pageError != LQAlbumScene.LQPageError.Success) {
                b_2.b("MultiEditPresenter", "load Page fail: $pageError")
                updateScene(null)
                return@Runnable
            }
            // Checked after the page load, so a failed face read turns an otherwise successful
            // load into a failure.
            if (isError.get()) {
                b_2.b("MultiEditPresenter", "load bitmap fail")
                updateScene(null)
                return@Runnable
            }

            updateScene(scene)
        })


    }

    /**
     * Every outcome of loadScene goes through here; null tells the view that the scene could not
     * be prepared.
     */
    private fun updateScene(scene: LQAlbumScene?) {
        execUiCallback {
            mvpView?.onRenderSceneReturn(scene)
        }

    }

    fun setScene(scene: LQAlbumScene?) {
        this.scene = scene
    }


    /**
     * Requests a share code for the page on the io scheduler and, when one arrives, renders a 100
     * by 100 preview from the current scene; an empty result string stands for failure. The holder
     * objects carry page info, name and PNG bytes from the io thread to the main-thread consumer.
     */
    @SuppressLint("CheckResult")
    fun sharePage(singleDetailItem: SingleDetailItem) {

        val pageItem = object {
            var value: PageInfo? = null
        }
        val name = object {
            var value: String = ""
        }
        var url = ""
        // Default failure text, replaced inside the callable when the server answers with error
        // code 10081.
        var shareErrorMsg = ResUtils.getString(R.string.str_share_memory_failed)
        val imageBuffer = object {
            var byte: ByteArray? = null
        }

        Observable.fromCallable(Callable<String> {

            pageItem.value = singleDetailItem.getPageInfo()
            // Without page info the callable returns an empty string, which the consumer treats as
            // a failure with the default message.
            if (pageItem.value == null) {
                return@Callable ""
            }
            try {
                pageItem.value?.run {
                    name.value = this.getName()
                    // url is set from getCode only when the response is non-null; otherwise it
                    // stays empty and the share counts as failed.
                    albumService.sharePage(
                        AlbumService.SharePageRequest(
                            this.getAlbumId(),
                            this.getOrderId(),
                            this.getUserId(),
                            this.getPageId()
                        )
                    ).a()?.run { url = this.getCode() }
                        ?: b_2.b(
                            "MultiEditPresenter",
                            "share Page fail  response is null  pageId =${this.getPageId()} albumId " +
                                    "=${this.getAlbumId()} orderId =${this.getOrderId()} userId=${this.getUserId()}"
                        )
                }

            } catch (e: Exception) {
                b_2.b(
                    "MultiEditPresenter",
                    "share Page fail pageId =${pageItem.value?.getPageId()} albumId =${pageItem.value?.getAlbumId()} orderId =${pageItem.value?.getOrderId()} userId=${pageItem.value?.getUserId()} $e"
                )
                // The code is read from the cause of the caught exception, not from the exception
                // itself, so only a wrapped OtherErrorCodeException changes the message.
                if (e.cause is OtherErrorCodeException && (e.cause as OtherErrorCodeException).getErrorCode() == 10081) {
                    shareErrorMsg = ResUtils.getString(R.string.str_share_album_error_not_pay)
                }
            }

            // The preview is rendered only after a code was obtained and only if a scene exists;
            // otherwise imageBuffer.byte stays null and shareSuccess receives null bytes.
            scene?.run {
                if (url.isNotEmpty()) {
                    // A null bitmap from rendererPage also leaves the buffer null.
                    var bitmap = rendererPage(Size(100, 100))
                    bitmap?.run {
                        imageBuffer.byte = compressToPng(this)
                    }
                }
            }
            return@Callable url
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String> {
                // An empty string covers both a missing page and a failed request.
                if (it.isEmpty()) {
                    b_2.b("MultiEditPresenter", "share Page fail code is null")

                    mvpView?.shareError(shareErrorMsg)
                } else {
                    mvpView?.shareSuccess(
                        it,
                        pageItem.value,
                        imageBuffer.byte,
                        name.value
                    )
                }

            }, Consumer<Throwable> {
                // Errors thrown outside the try block, such as during preview rendering, land here
                // and use whatever message was set before the throw.
                b_2.c("MultiEditPresenter", "share error ----> $it")
                execUiCallback {
                    mvpView?.shareError(shareErrorMsg)
                }

            })
    }

    /**
     * Encodes the bitmap as PNG into an in-memory stream and returns a copy of its bytes, closing
     * the stream quietly afterwards.
     */
    private fun compressToPng(image: Bitmap): ByteArray {
        var baos = ByteArrayOutputStream()
        baos.reset()
        var options = 10
        image.compress(Bitmap.CompressFormat.PNG, options, baos)
        var buffer = baos.toByteArray()
        CloseUtils.closeQuietly(baos)
        return buffer
    }
}
