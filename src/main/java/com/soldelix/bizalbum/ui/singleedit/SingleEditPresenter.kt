/*
 * Drives the single-page edit screen: it builds the list the view shows, loads the effect scene
 * for a page, saves edits and publishes changed pages. The loader methods run on an io thread,
 * turn page and element records into one EditTitleItem per page followed by one EditTextItem per
 * element group, and hand the list, theme and album index to the view on the main thread.
 * loadScene delivers a scene through setAlbumScene, and commit and commitCommon diff a scene
 * passed in by their caller. Both commit paths build a PublishInfo per changed page, pass the list
 * to UserListCallback and give it to the view. Page changes in the database reach the view through
 * a listener registered in onCreate.
 */
package com.soldelix.bizalbum.ui.singleedit

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Size
import album.order.api.AlbumApi
import app.album.database.AlbumDatabaseManager
import app.album.database.ElementRelationInfo
import app.album.database.PageInfo
import app.pack.AlbumPackManager
import app.pack.FontPackManager
import app.checkalbum.UserListCallback
import app.service.ServiceManager
import app.lib.data.db.store.base.BaseDao
import com.soldelix.bizalbum.model.AlbumItem
import com.soldelix.bizalbum.model.EditTextItem
import com.soldelix.bizalbum.model.EditTitleItem
import com.soldelix.bizalbum.model.ListDetailItem
import com.soldelix.bizalbum.model.SingleDetailItem
import com.soldelix.bizgroup.model.PublishAlbumItem
import com.soldelix.tonot.common.core.DataCenter
import com.soldelix.tonot.common.network.RetrofitClient
import com.soldelix.tonot.common.storage.users.publish.PublishInfo
import com.soldelix.tonot.common.storage.users.publish.PublishResource
import com.soldelix.tonot.common.utils.FileIoUtils
import com.soldelix.tonot.common.utils.GsonUtils
import com.soldelix.tonot.common.utils.ThreadUtils
import com.soldelix.tonot.libmediaeffect.LQEffectView
import com.soldelix.tonot.libmediaeffect.album.LQAlbum
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumSceneListener
import com.soldelix.tonot.uibase.BasePresenter
import com.winom.olog.b_2
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class SingleEditPresenter(editView: SingleEditView) : BasePresenter<SingleEditView>(editView) {
    var classId: String? = null
    /**
     * When true, edits are saved through the theme-keyed DAO calls in updateElement and
     * updatePageInfo, commitCommon applies one diff to every page of a theme, and loadSpecialData
     * takes the theme from the page name.
     */
    var isCommon = false
    /**
     * Read only by sharePage in this class, to render the share thumbnail.
     */
    var scene: LQAlbumScene? = null
    /**
     * Set true when commit starts, and set back to false here only by the error consumers of
     * commit and commitCommon.
     */
    var committing = false
    var isSpecial = false
    var currentIndex = -1
    var count = 0
    // what the screen edits: 0 a child's pages, 1 a theme's pages, other values the pages handed over
    var type = 0
    // set while the screen is stopped
    var isStopped = false
    private val elementRelationDao = AlbumDatabaseManager.instance.elementRelationDao
    private val pageRelationDao = AlbumDatabaseManager.instance.pageRelationDao
    private val albumApi = RetrofitClient.instance().createApiService(AlbumApi::class.java)
    private val albumDao = AlbumDatabaseManager.instance.albumDao
    /**
     * Written by the loaders on an io thread and read by their main-thread consumers; scale stays
     * 1 until a loader reads it from the album of the first page that has elements.
     */
    var theme = ""
    var scale = 1f
    override fun onCreate() {
        super.onCreate()
        // listen for page changes (action 2)
        pageRelationDao.registerListener(2, changeListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must pass the same listener instance that onCreate registered, or it stays registered.
        pageRelationDao.unregisterListener(2, changeListener)
    }

    /**
     * The page lookup runs on whichever thread the DAO reports from; only the view update is
     * posted to the main thread.
     */
    private val changeListener = BaseDao.ChangeListener<Long, PageInfo> { action, localId, _ ->
        if (action == 2) {
            val pageInfo = pageRelationDao.findByRowId(localId)
            runOnMain {
                view?.setTemplate(pageInfo)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun sharePage(items: MutableList<*>) {
        // These locals are filled inside the io callable and read by the main-thread consumer,
        // which runs only after the callable has returned.
        var pageInfo: PageInfo? = null
        var pageBmp: ByteArray? = null
        var linkUrl = ""
        var code = ""

        Single.fromCallable {
            // Only the first EditTextItem is used: both paths break out of the loop after it,
            // whether the request worked or not. For example, [title, text A, text B] shares only
            // A's page.
            loop@ for (item in items) {
                when (item) {
                    is EditTextItem -> {
                        val oneItem = item
                        val pInfo = oneItem.pageInfo
                        pageInfo = pInfo
                        if (pInfo != null) {
                            try {
                                linkUrl = pInfo.name
                                val shareItem = AlbumApi.ShareAlbumItem2(pInfo.albumId, pInfo.orderId, pInfo.userId, pInfo.pageId)
                                // blockingFirst waits on the io thread for the share response.
                                val resp = albumApi.sharePage(shareItem).blockingFirst()
                                if (resp != null) {
                                    code = resp.code
                                    break@loop
                                } else {
                                    b_2.b(TAG, "share Page fail  response is null  pageId =${pInfo.pageId} albumId =${pInfo.albumId} orderId =${pInfo.orderId} userId=${pInfo.userId}")
                                }
                            } catch (e: Exception) {
                                // A failed request leaves code empty, which the consumer treats as
                                // failure.
                                b_2.b(TAG, "share Page fail pageId =${pInfo.pageId} albumId =${pInfo.albumId} orderId =${pInfo.orderId} userId=${pInfo.userId} $e")
                            }
                        }
                        break@loop
                    }
                }
            }
            val tmpScene = scene
            // The 100 by 100 render is made only after a share code came back; with no scene or no
            // bitmap, pageBmp stays null and is passed on as null.
            if (tmpScene != null && code.isNotEmpty()) {
                val bitmap = tmpScene.rendererPage(Size(100, 100))
                if (bitmap != null) {
                    pageBmp = encodeBitmap(bitmap)
                }
            }
            code
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // An empty code means no EditTextItem, a null pageInfo or a failed request;
                    // the list is refreshed instead of saving.
                    if (it.isEmpty()) {
                        b_2.b(TAG, "share Page fail code is null")
                        view?.refreshList()
                    } else {
                        view?.saveEncodedFile(it, pageInfo, pageBmp, linkUrl)
                    }
                }, Consumer {
                    b_2.c(TAG, "share error ----> $it")
                    runOnMain {
                        view?.refreshList()
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun loadSingleDetail(items: List<SingleDetailItem>) {
        // For P1 with elements x,y,x and P2 with none, the result is [title P1, text(x,x),
        // text(y)], and P2 adds nothing. scale comes from the first kept item, while albumIndex
        // and theme end up from the last kept item.
        var scalePicked = false
        var albumIndex = 0
        Single.fromCallable {
            val list = ArrayList<Any>()
            items.forEach { item ->
                if (item.elementRelationInfos.isNullOrEmpty()) return@forEach
                if (!scalePicked) {
                    scale = albumDao.getAlbumScale(item.albumId)
                    scalePicked = true
                }
                albumIndex = item.pageInfo.albumIndex
                list.add(EditTitleItem(item.pageName, item.pageInfo))
                theme = AlbumDatabaseManager.instance.albumOrderDao.getOrderUserName(item.orderId)
                // group elements by elementId, keeping the order they first appear in
                val map = LinkedHashMap<String?, ArrayList<ElementRelationInfo>>()
                item.elementRelationInfos.forEach {
                    // Each group starts with a copy of its first element and later matches are
                    // appended as they are. Every group is copied again below, so the
                    // EditTextItems hold copies, not the item's own objects.
                    if (map.containsKey(it.elementId)) {
                        if (!map[it.elementId].isNullOrEmpty()) {
                            map[it.elementId]?.add(it)
                        }
                    } else {
                        val data = ArrayList<ElementRelationInfo>()
                        data.add(ElementRelationInfo(it))
                        map[it.elementId] = data
                    }
                }
                map.values.forEach {
                    val data = ArrayList<ElementRelationInfo>()
                    it.forEach { info ->
                        data.add(ElementRelationInfo(info))
                    }
                    list.add(EditTextItem(item.pageName, item.orderId, item.sheetId, item.albumId, item.childId, item.pageInfo, data, ""))
                }
            }
            list
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view?.showEditText(it, theme, albumIndex)
                }, Consumer {
                    // Any error, including one from a DAO call, closes the page instead of showing
                    // a partial list.
                    runOnMain {
                        view?.dismissPage()
                        b_2.c(TAG, "load data ----> $it")
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun loadListDetail(items: MutableList<ListDetailItem>) {
        // Same shape as loadSingleDetail, but theme is the page name of the last kept item and
        // data.userId is passed where loadSingleDetail passes childId. Groups come from a HashMap,
        // so their order follows hash iteration rather than first appearance.
        var scalePicked = false
        var albumIndex = 0
        Single.fromCallable {
            val listData = ArrayList<Any>()
            items.forEach { data ->
                if (data.elementRelationInfos.isNullOrEmpty()) return@forEach
                if (!scalePicked) {
                    scale = albumDao.getAlbumScale(data.albumId)
                    scalePicked = true
                }
                albumIndex = data.pageInfo.albumIndex
                listData.add(EditTitleItem(data.pageName, data.pageInfo))
                theme = "${data.pageInfo.name}"
                val map = HashMap<String?, ArrayList<ElementRelationInfo>>()
                data.elementRelationInfos.forEach {
                    if (map.containsKey(it.elementId)) {
                        if (!map[it.elementId].isNullOrEmpty()) {
                            map[it.elementId]?.add(it)
                        }
                    } else {
                        val list = ArrayList<ElementRelationInfo>()
                        list.add(ElementRelationInfo(it))
                        map[it.elementId] = list
                    }
                }
                map.values.forEach {
                    val list = ArrayList<ElementRelationInfo>()
                    it.forEach { info ->
                        list.add(ElementRelationInfo(info))
                    }
                    listData.add(EditTextItem(data.pageName, data.orderId, data.sheetId, data.albumId, data.userId, data.pageInfo, list, ""))
                }
            }
            listData
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view?.showEditText(it, theme, albumIndex)
                }, Consumer {
                    b_2.c(TAG, "load listData ----> $it")
                    runOnMain {
                        view?.dismissPage()
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun loadSpecialData(pageInfos: List<PageInfo>) {
        // Only the first page is shown, and the rest of pageInfos is ignored. An empty list emits
        // an empty list with albumIndex 0, and theme and scale keep their previous values.
        var albumIndex = 0
        var scalePicked = false
        Single.fromCallable {
            val list = ArrayList<Any>()
            if (pageInfos.isNotEmpty()) {
                val pageInfo = pageInfos[0]
                albumIndex = pageInfo.albumIndex
                // Elements are read from the database by the page's full key rather than taken
                // from the caller.
                val infos = elementRelationDao.getElementsByPage(pageInfo.orderId, pageInfo.userId, pageInfo.albumId, pageInfo.sheetId, pageInfo.pageId)
                // Common pages use the page name as theme; others use the order's user name, as
                // loadSingleDetail does.
                theme = if (isCommon) "${pageInfo.name}" else AlbumDatabaseManager.instance.albumOrderDao.getOrderUserName(pageInfo.orderId)
                list.add(EditTitleItem(pageInfo.name, pageInfo))
                if (!scalePicked) {
                    scale = albumDao.getAlbumScale(pageInfo.albumId)
                    scalePicked = true
                }
                val map = LinkedHashMap<String?, ArrayList<ElementRelationInfo>>()
                infos.forEach {
                    if (map.containsKey(it.elementId)) {
                        if (!map[it.elementId].isNullOrEmpty()) {
                            map[it.elementId]?.add(it)
                        }
                    } else {
                        val data = ArrayList<ElementRelationInfo>()
                        data.add(ElementRelationInfo(it))
                        map[it.elementId] = data
                    }
                }
                // Unlike the other loaders, the groups go into the EditTextItems without a second
                // copy; only the first element of each group is a copy.
                map.values.forEach {
                    list.add(EditTextItem(pageInfo.name, pageInfo.orderId, pageInfo.sheetId, pageInfo.albumId, pageInfo.userId, pageInfo, it, ""))
                }
            }
            list
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view?.showEditText(it, theme, albumIndex)
                }, Consumer {
                    runOnMain {
                        view?.dismissPage()
                        b_2.c(TAG, "load loadSpecialData ----> $it")
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun updateElement(info: ElementRelationInfo?, theme: String) {
        // Null info does nothing; the save runs on io and nothing is reported back to the view.
        info?.let {
            Single.fromCallable {
                // Common pages use the theme-keyed calls, saveInfo when isValidType holds and
                // updateInfo otherwise; other pages update the single entity.
                if (isCommon) {
                    if (it.isValidType) {
                        elementRelationDao.saveInfo(theme, it)
                    } else {
                        elementRelationDao.updateInfo(theme, it)
                    }
                } else {
                    elementRelationDao.updateEntity(it)
                }
                b_2.c(TAG,
                        "updateElement iscommon=$isCommon theme=$theme orderId= ${it.orderId} pageId= ${it.pageId}  elementId= ${it.elementId} childElementId= ${it.childElementId}")
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
        }
    }

    @SuppressLint("CheckResult")
    fun commitCommon(viewItems: MutableList<*>, scene: LQAlbumScene) {
        // Collects the pages to be published; their states are reset only after the publish list
        // has been handed to UserListCallback.
        val items = ArrayList<PageInfo>()
        Single.fromCallable {
            // One diff of the given scene is compared against every page of each theme, so all
            // those pages share this edit.
            val diff = scene.pageDiff()
            var encode: ByteArray? = null
            var diffStr = ""
            try {
                encode = diff?.encode()
                // A missing encoding throws, which reaches the error consumer: committing is
                // cleared and the view is told the commit failed. finally releases the diff on
                // both paths.
                if (encode != null) {
                    diffStr = String(encode)
                } else {
                    b_2.b(TAG, "common diff error")
                    throw IllegalStateException("common diff error")
                }
            } finally {
                diff?.release()
            }
            val publishInfos = ArrayList<PublishInfo>()
            viewItems.forEach {
                when (it) {
                    is EditTextItem -> {
                        // Each EditTextItem triggers its own theme lookup; a null theme is looked
                        // up as an empty string.
                        val _items = pageRelationDao.findByTheme(it.pageInfo.theme ?: "")
                        if (_items.isNullOrEmpty()) {
                            b_2.b(TAG, "commitCommon theme empty pageId =${it.pageInfo.pageId} albumId =${it.albumId} orderId =${it.orderId} userId=${it.userId} sheetId=${it.sheetId} theme=${it.pageInfo.theme}")
                        } else {
                            _items.forEach { pageInfo ->
                                if (pageInfo.state == 0 && diffStr == pageInfo.diff) {
                                    b_2.b("ListDetailPresenter", "commitCommon not edit pageId =${pageInfo.pageId} albumId =${it.albumId} orderId =${it.orderId} userId=${it.userId} sheetId=${it.sheetId}")
                                } else {
                                    items.add(pageInfo)
                                    // first is multiplied by 100 for the progress value; each
                                    // entry of second becomes one PublishResource.
                                    val elementRelationResult = AlbumDatabaseManager.instance.elementRelationDao.getChildElements(pageInfo.orderId, pageInfo.userId, pageInfo.albumId, pageInfo.sheetId, pageInfo.pageId)
                                    val resources = ArrayList<PublishResource>()
                                    elementRelationResult.second.forEach { item ->
                                        val resource = PublishResource().apply {
                                            isEffect = item.isImage
                                            childElementId = item.childElementId
                                            md5 = item.md5
                                            path = item.path
                                        }
                                        resources.add(resource)
                                    }
                                    val pathUpload = PublishInfo().apply {
                                        // Same type, publishFrom and publishTo values as
                                        // commitPage, so both paths build the same kind of
                                        // PublishInfo.
                                        type = 8
                                        resourceList = resources
                                        publishFrom = 10
                                        publishTo = 0
                                        classId = this@SingleEditPresenter.classId
                                        childIds = listOf(pageInfo.userId)
                                        val progress = elementRelationResult.first * 100f
                                        // The remark carries the page's stored diff, not diffStr;
                                        // this method writes diffStr into no page.
                                        remark = GsonUtils.getGson().toJson(PublishAlbumItem(pageInfo.name ?: "", pageInfo.albumIndex, pageInfo.orderId, pageInfo.sheetId, pageInfo.albumId, pageInfo.pageId, pageInfo.width, pageInfo.height, pageInfo.diff, pageInfo.version, progress))
                                    }
                                    publishInfos.add(pathUpload)
                                }
                            }
                        }
                    }
                }
            }
            // The full list is handed over once, after every page has been processed, and the DAO
            // then resets the states of the published pages.
            ServiceManager.getInstance().get(UserListCallback::class.java).onUsersLoaded(publishInfos)
            AlbumDatabaseManager.instance.pageRelationDao.resetStates(items)
            return@fromCallable publishInfos
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The view receives the same list that was published.
                    view?.setEditItems(it)
                }, Consumer {
                    committing = false
                    view?.onCommitFail()
                    b_2.c(TAG, "commitCommon ----> $it")
                })
    }

    @SuppressLint("CheckResult")
    fun updatePageInfo(pageInfo: PageInfo?) {
        // Null does nothing. Otherwise the update runs in the background with no result: common
        // pages are updated by theme and the others by id.
        pageInfo?.let {
            ThreadUtils.getInstance().runInBackground(Runnable {
                if (isCommon) {
                    pageRelationDao.updateByTheme("${it.theme}", it)
                } else {
                    pageRelationDao.updateById(it)
                }
                b_2.c(TAG, "updatePageInfoDiff iscommon=$isCommon theme=${it.theme} orderId= ${it.orderId} pageId= ${it.pageId}")
            })
        }
    }


    @SuppressLint("CheckResult")
    fun commit(items: List<*>, scene: LQAlbumScene) {
        // Set before the work starts; only the error consumer below clears it.
        committing = true
        Single.fromCallable {
            val publishInfos = ArrayList<PublishInfo>()
            var pageInfo: PageInfo? = null
            val elementInfo = ArrayList<ElementRelationInfo>()
            // Elements are pooled from all EditTextItems, but only the last one's pageInfo is
            // committed. With no EditTextItem, pageInfo stays null and nothing is published.
            items.forEach {
                if (it is EditTextItem) {
                    val editItem = it
                    pageInfo = it.pageInfo
                    elementInfo.addAll(editItem.elementRelationInfos)
                }
            }
            commitPage(publishInfos, pageInfo, elementInfo, scene)
            publishInfos
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view?.setEditItems(it)
                }, Consumer {
                    committing = false
                    view?.onCommitFail()
                    b_2.c(TAG, "commit ----> $it")
                })
    }

    private fun notifyScene(scene: LQAlbumScene?) {
        runOnMain {
            view?.setAlbumScene(scene)
        }
    }

    private fun commitPage(publishInfos: ArrayList<PublishInfo>, pageInfo: PageInfo?, elementRelationInfos: ArrayList<ElementRelationInfo>, scene: LQAlbumScene) {
        // A null pageInfo returns with publishInfos untouched.
        pageInfo?.let {
            val diff = scene.pageDiff()
            var strDiff = ""
            try {
                val encode = diff?.encode()
                // A null encoding becomes an empty diff, which counts as no edit here, rather than
                // failing as it does in commitCommon.
                strDiff = if (encode != null) {
                    String(encode)
                } else {
                    ""
                }
            } finally {
                diff?.release()
            }
            // state becomes 1 only when the new diff is non-empty and differs from the stored one.
            // Otherwise state keeps its stored value, so a page already marked 1 is still
            // published.
            if (TextUtils.isEmpty(strDiff) || TextUtils.equals(strDiff, it.diff)) {
                //未编辑状态
            } else {
                it.state = 1
            }
            if (it.state == 0) {
                b_2.b(TAG, "commit not edit pageId =${it.pageId} albumId =${it.albumId} orderId =${it.orderId} userId=${it.userId} sheetId=${it.sheetId}")
                return
            }
            val resources = ArrayList<PublishResource>()
            var count = 0
            // count includes every edited element, even ones that yield no resource: elements of
            // invalid type and those with neither path nor md5 are counted but skipped.
            elementRelationInfos.forEach { info ->
                if (info.edited == 0) return@forEach
                count++
                if (!info.isValidType) return@forEach
                if (info.path.isNullOrEmpty() && info.md5.isNullOrEmpty()) return@forEach
                val resource = PublishResource().apply {
                    path = info.path
                    isEffect = info.isValidType
                    childElementId = info.childElementId
                    md5 = info.md5
                }
                resources.add(resource)
            }
            if (strDiff.isNotEmpty()) {
                // The stored diff is replaced only by a non-empty new one, and the remark below
                // uses the updated value.
                it.diff = strDiff
            }
            // Share of edited elements as a percentage: 3 edited out of 4 gives 3f / 4 * 100 = 75.
            val progress = count.toFloat() / elementRelationInfos.size * 100
            val publishInfo = PublishInfo().apply {
                type = 8
                publishFrom = 10
                publishTo = 0
                resourceList = resources
                classId = this@SingleEditPresenter.classId
                childIds = listOf(it.userId)
                remark = GsonUtils.getGson().toJson(PublishAlbumItem("${it.name}", it.albumIndex, it.orderId, it.sheetId, it.albumId, it.pageId, it.width, it.height, it.diff, it.version, progress))

            }
            publishInfos.add(publishInfo)
            // When called from commit, the list passed here holds just this page.
            ServiceManager.getInstance().get(UserListCallback::class.java).onUsersLoaded(publishInfos)
            // After publishing, the page is stamped with the time and the account nickname (null
            // when there is no storage or account), state goes back to 0 and the row is saved.
            it.lastModifiedTime = System.currentTimeMillis()
            it.state = 0
            var name: String? = null
            val userStorage = DataCenter.getAccountStorage()
            if (userStorage != null) {
                val account = userStorage.getAccount()
                if (account != null) {
                    name = account.nickname
                }
            }
            it.lastModifiedUser = name
            pageRelationDao.updateEntity(it)
        }
    }

    fun loadScene(editTextItem: EditTextItem, effectView: LQEffectView, lastScene: LQAlbumScene?, listener: LQAlbumSceneListener) {
        // Runs on a background thread. Each failed check calls notifyScene(null) and stops, and
        // success ends with notifyScene(scene) on the main thread.
        ThreadUtils.getInstance().runInBackground(Runnable {
            val albumItem: AlbumItem? = AlbumPackManager.getInstance().getAlbumById(editTextItem.albumId)
            if (albumItem == null) {
                b_2.a(TAG, "album Item is null", editTextItem.albumId)
                notifyScene(null)
                return@Runnable
            }
            val album = LQAlbum.LoadAlbum(albumItem.unZipPath)
            if (album == null) {
                b_2.b(TAG, "album is null")
                notifyScene(null)
                return@Runnable
            }
            val sheet = album.loadSheet(editTextItem.sheetId)
            if (sheet == null) {
                b_2.b(TAG, "sheet is null")
                notifyScene(null)
                return@Runnable
            }
            val page = sheet.findPage(editTextItem.pageInfo.pageId)
            if (page == null) {
                b_2.b(TAG, "page is null")
                notifyScene(null)
                return@Runnable
            }
            val fonts = ArrayList<String>()
            val fontPackManager = FontPackManager.getInstance()
            // One font missing from the font pack aborts the whole load; each font that is found
            // may add several paths.
            for (f in albumItem.fontSet) {
                val fontItem = fontPackManager.getFontByName(f)
                if (fontItem == null) {
                    b_2.b(TAG, "font is null")
                    notifyScene(null)
                    return@Runnable
                }
                fonts.addAll(fontItem.absolutePath)
            }
            // The reader sets this flag when an image path is empty or its bitmap fails to load;
            // it is checked only after loadPage.
            val failed = AtomicBoolean(false)
            val fiReader = BitmapFaceImageReader(failed)
            val scene = LQAlbumScene(album, fiReader, fonts.toTypedArray(), listener)
            val latch = CountDownLatch(1)
            val loaded = AtomicBoolean(false)
            // The previous scene is unloaded without waiting for its result.
            lastScene?.let {
                effectView.unLoadScene(it, EffectListenerStub())
            }
            effectView.loadScene(scene, SceneLoadListener(loaded, latch))
            try {
                // Blocks this background thread until SceneLoadListener reports; an interrupt
                // counts as a failed load.
                latch.await()
            } catch (e: InterruptedException) {
                loaded.set(false)
            }
            if (!loaded.get()) {
                b_2.b(TAG, "load Scene fail")
                notifyScene(null)
                return@Runnable
            }
            // The saved diff, if there is one, is applied as the page loads; a null diff loads the
            // page without it.
            val strDiff = AlbumDatabaseManager.instance.pageRelationDao.getDiff(editTextItem.orderId, editTextItem.userId, editTextItem.albumId, editTextItem.sheetId, editTextItem.pageInfo.pageId)
            val diff = strDiff?.toByteArray()
            if (!scene.loadPage(page, diff, true)) {
                b_2.b(TAG, "load Page fail")
                notifyScene(null)
                return@Runnable
            }
            // A scene whose images failed to load is discarded even though loadPage succeeded.
            if (failed.get()) {
                b_2.b(TAG, "load bitmap fail")
                notifyScene(null)
                return@Runnable
            }
            notifyScene(scene)
        })
    }

    private fun encodeBitmap(previewBmp: Bitmap): ByteArray {
        val format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
        val baos = ByteArrayOutputStream()
        baos.reset()
        // PNG is lossless, so the quality value 10 does not change the output.
        previewBmp.compress(format, 10, baos)
        val encodeByteArray = baos.toByteArray()
        FileIoUtils.closeQuietly(baos)
        return encodeByteArray
    }

    companion object {
        private const val TAG = "SingleDetailPresenter"
    }
}
