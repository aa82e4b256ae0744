/*
 * Loads a class's sub-orders and turns the album templates they reference into local database
 * rows, then submits selected orders and marks them locally. loadOrderData fetches the orders on a
 * worker thread, and parseOrderResponse stores them in responseItems, prunes stale stored albums
 * and checks that every album pack and font is downloaded. If anything is missing, the view gets
 * the missing lists; otherwise applyAlbums runs on the same thread. applyAlbums builds template
 * rows once per album in parseAlbums, then copies them for each sub-order in applyResponseData,
 * applying that order's diffs. commitAlbums reruns applyAlbums on the stored responseItems, so a
 * load must succeed first for it to write anything.
 */
package com.soldelix.bizalbum.ui.albumcommit

import android.annotation.SuppressLint
import app.album.database.AlbumDatabaseManager
import app.album.database.AlbumInfo
import app.album.database.AlbumOrderInfo
import app.album.database.AlbumRelationInfo
import app.album.database.ElementRelationInfo
import app.album.database.PageInfo
import app.album.ui.AlbumItemViews
import app.album.ui.AlbumTypeMapper
import app.dao.relation.Entity
import app.pack.AlbumPackManager
import app.pack.FontPackManager
import album.order.api.AlbumApi
import album.order.api.OrderItem
import com.soldelix.bizalbum.model.AlbumItem
import com.soldelix.bizalbum.model.FontItem
import com.soldelix.bizalbum.model.WaitCommitDataItem
import com.soldelix.tonot.common.core.DataCenter
import com.soldelix.tonot.common.network.BaseResponse
import com.soldelix.tonot.common.network.ListResponse
import com.soldelix.tonot.common.network.RetrofitClient
import com.soldelix.tonot.common.utils.ThreadUtils
import com.soldelix.tonot.libmediaeffect.LQMediaEffect
import com.soldelix.tonot.libmediaeffect.album.LQAlbum
import com.soldelix.tonot.libmediaeffect.widgets.LQImageGroup
import com.soldelix.tonot.libmediaeffect.widgets.LQImageItem
import com.soldelix.tonot.libmediaeffect.widgets.LQTextItem
import com.soldelix.tonot.libmediaeffect.widgets.LQWidgetItem
import com.soldelix.tonot.libmediaeffect.widgets.diff.LQWidgetDiff
import com.soldelix.tonot.uibase.BasePresenter
import com.winom.olog.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.concurrent.Callable

class AlbumCommitPresenter(view: AlbumCommitView) : BasePresenter<AlbumCommitView>(view) {

    private val tag = "AlbumCommitPresenter"

    private val albumStore = AlbumDatabaseManager.instance
    /**
     * Set only by parseOrderResponse and read by parseAlbums and applyResponseData; while it is
     * null both fall back to an empty list, so applyAlbums clears the tables, inserts empty lists
     * and still reports success.
     */
    private var responseItems: List<OrderItem>? = null
    /**
     * Shared by commitWaitItems; loadOrderData builds its own service instance on each call.
     */
    private val albumApi = RetrofitClient.instance().createApiService(AlbumApi::class.java)

    /**
     * Runs on a worker thread, called from commitAlbums or at the end of parseOrderResponse. It
     * clears every table first, and any exception from parsing propagates to the caller's
     * ThreadUtils error callback, which reports failure to the view.
     */
    private fun applyAlbums() {
        albumStore.clearAllTables()
        val albumBeans = LinkedList<AlbumInfo>()
        val albumRelationBeans = LinkedList<AlbumRelationInfo>()
        val albumVersionMap = HashMap<String, Int>()
        // Keyed albumId, then sheetId, giving the template pages of that sheet that have at least
        // one element.
        val pageBeanListMap = HashMap<String, MutableMap<String, MutableList<PageInfo>>>()
        // Keyed albumId, then sheetId, then pageId, giving that page's template element rows.
        val elementBeanListMap = HashMap<String, MutableMap<String, MutableMap<String, MutableList<ElementRelationInfo>>>>()
        // One entity per distinct user id across all sub-orders; de-duplication relies on Entity
        // equality in applyResponseData.
        val userBeans = LinkedList<Entity>()

        var time = System.currentTimeMillis()
        // Must run before applyResponseData, which reads the version map and the template maps
        // filled here.
        parseAlbums(albumBeans, albumRelationBeans, albumVersionMap,
                pageBeanListMap, elementBeanListMap)
        Log.info(tag, "parse album cost: ${System.currentTimeMillis() - time}")

        val subOrderBeans = LinkedList<AlbumOrderInfo>()
        val pageBeans = LinkedList<PageInfo>()
        val elementBeans = LinkedList<ElementRelationInfo>()
        time = System.currentTimeMillis()
        applyResponseData(subOrderBeans, pageBeans, elementBeans, albumVersionMap, pageBeanListMap,
                elementBeanListMap, userBeans)
        Log.info(tag, "apply response cost: ${System.currentTimeMillis() - time}")

        time = System.currentTimeMillis()
        // Nothing is inserted until both passes finish, so a throw while parsing leaves the tables
        // cleared but not half-filled.
        albumStore.albumDao.insertAll(albumBeans)
        albumStore.albumOrderDao.insertAll(subOrderBeans)
        albumStore.albumRelationDao.insertAll(albumRelationBeans)
        albumStore.pageRelationDao.insertAll(pageBeans)
        albumStore.elementRelationDao.insertAll(elementBeans)
        // User entities go into the account's entity store with insertOrReplace rather than into
        // albumStore.
        DataCenter.getAccountStorage().entityStore.insertOrReplace(userBeans)
        Log.info(tag, "cost: ${System.currentTimeMillis() - time}")

        runOnMain {
            view.onWaitCommitLoaded(true)
        }
    }

    /**
     * Runs OrderStatusCallable on an io thread and reports success on the main thread; only a
     * success consumer is passed. commitWaitItems calls this once per submitted order, so
     * submitting three orders produces three showCommitResult(true) calls.
     */
    @SuppressLint("CheckResult")
    fun commitOrder(orderId: String) {
        Observable.fromCallable(OrderStatusCallable(orderId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    view?.showCommitResult(true)
                })
    }

    /**
     * Reapplies the order list kept from the last successful load; any exception is logged and the
     * view is told loading failed.
     */
    fun commitAlbums() {
        ThreadUtils.getInstance().execute({
            applyAlbums()
        }, object: ThreadUtils.ErrorCallback {
            override fun onError(e: Exception) {
                Log.error(tag, "Error", e)
                runOnMain {
                    view?.onWaitCommitLoaded(false)
                }
            }
        })
    }

    fun loadOrderData(classId: String, orderId: String) {
        ThreadUtils.getInstance().execute({
            // Initialising the database for this class comes first because albumStore is read and
            // written further down this path.
            AlbumDatabaseManager.instance.init(classId, false)

            var response: ListResponse<OrderItem>? = null
            // blockingFirst waits on this worker thread; a network or parsing exception is only
            // logged and leaves response null, which takes the failure branch below.
            try {
                val apiService = RetrofitClient.instance().createApiService(AlbumApi::class.java)
                response = apiService.queryOrders(AlbumApi.QueryOrderItem(classId, orderId, null)).blockingFirst()
            }
            catch (e: Exception) {
                Log.error(tag, "query Order is Class fail", e)
            }

            if (null == response) {
                runOnMain {
                    view?.onWaitCommitLoaded(false)
                }
                return@execute
            }
            // Exceptions thrown here, including those from applyAlbums, reach the error callback
            // below.
            parseOrderResponse(response)
        }, object: ThreadUtils.ErrorCallback {
            override fun onError(e: Exception) {
                Log.error(tag, "loadData fail", e)
                runOnMain {
                    view?.onWaitCommitLoaded(false)
                }
            }
        })
    }

    /**
     * 校验响应数据正确性
     */
    private fun parseOrderResponse(response: ListResponse<OrderItem>) {
        // 保存对象
        responseItems = response.data
        val time = System.currentTimeMillis()
        // 获取需要的相册列表
        val albumIdSet = HashSet<String>()
        // The set collapses sub-orders that share one album into a single pack lookup.
        for (item in response.data) {
            albumIdSet.add(item.albumId)
        }
        // A null result is treated as a query failure, while an empty list goes on through the
        // checks.
        val albums = AlbumPackManager.getInstance().getAlbumsByIds(albumIdSet)
        if (null == albums) {
            Log.error(tag, "query album error")
            runOnMain {
                view?.onWaitCommitLoaded(false)
            }
            return
        }
        val deleteIdSet = HashSet<String>()
        // A stored album is deleted when it is not among the returned albums, or when
        // LQMediaEffect.Version is newer than its stored version: with Version 3, a stored version
        // 2 is deleted and a stored version 3 kept.
        val albumBeans = albumStore.albumDao.getAllAlbums()
        if (!albumBeans.isEmpty()) {
            for (info in albumBeans) {
                var delete = true
                for (album in albums) {
                    if (album.id == info.albumId) {
                        if (LQMediaEffect.Version > info.version) {
                            deleteIdSet.add(info.albumId)
                        }
                        delete = false
                    }
                }
                if (delete) {
                    deleteIdSet.add(info.albumId)
                }
            }
            if (deleteIdSet.isNotEmpty()) {
                albumStore.deleteAlbums(deleteIdSet)
            }
        }
        // 收集需要下载的离线相册列表及字体列表
        val unavailableAlbums = ArrayList<AlbumItem>()
        val fontSet = HashSet<String>()
        for (album in albums) {
            if (!album.isSucceed) {
                unavailableAlbums.add(album)
            }
            fontSet.addAll(album.fontSet)
        }
        // 获取需要的字体列表
        val fontItems = FontPackManager.getInstance().getFontsByNames(fontSet)
        if (null == fontItems) {
            Log.error(tag, "query font error")
            runOnMain {
                view?.onWaitCommitLoaded(false)
            }
            return
        }
        val unavailableFonts = ArrayList<FontItem>()
        for (font in fontItems) {
            if (!font.isSucceed) {
                unavailableFonts.add(font)
            }
        }

        Log.info(tag, "parseResponse cost: ${System.currentTimeMillis() - time}")
        // Only when both lists are empty are rows written; otherwise the view gets the missing
        // albums and fonts and the database is left as pruned above.
        if (unavailableAlbums.isEmpty() && unavailableFonts.isEmpty()) {
            // 全部下载完成，开始应用相册
            applyAlbums()
        }
        else {
            // 相册、字体未就绪，返回不可用的相册及字体列表
            runOnMain {
                view?.showCommitDialog(unavailableAlbums, unavailableFonts)
            }
        }
    }

    /**
     * Builds template rows once per distinct album id, using albumVersionMap as the set of albums
     * already seen. It throws IllegalArgumentException when a pack is not found or cannot be
     * loaded, which aborts the whole apply.
     */
    private fun parseAlbums(albumBeans: LinkedList<AlbumInfo>,
                            albumRelationBeans: LinkedList<AlbumRelationInfo>,
                            albumVersionMap: HashMap<String, Int>,
                            pageBeanListMap: HashMap<String, MutableMap<String, MutableList<PageInfo>>>,
                            elementBeanListMap: HashMap<String, MutableMap<String, MutableMap<String, MutableList<ElementRelationInfo>>>>) {
        // 把所有子订单的模板列表取出来，拿到对应的相册
        val subOrders = responseItems ?: ArrayList()
        for (item in subOrders) {
            val albumId = item.albumId
            // 过滤重复的相册ID
            if (albumId !in albumVersionMap.keys) {
                // 获取相册解析器
                val itembig = AlbumPackManager.getInstance().getAlbumById(albumId)
                if (null == itembig) {
                    throw IllegalArgumentException("album Item is null: $albumId")
                }
                val album = LQAlbum.LoadAlbum(itembig.unZipPath)
                if (null == album) {
                    throw IllegalArgumentException("album is null: $albumId")
                }
                val beanId = albumId
                // This version is later handed to LQWidgetDiff.GenDiff, and a key in this map is
                // what applyResponseData checks before using an album.
                albumVersionMap[beanId] = album.version

                val beanName = itembig.name
                val beanMinSdk = itembig.minSdk
                val beanMainScale = album.mainScale
                albumBeans.add(AlbumInfo(beanId, beanName, beanMinSdk, beanMainScale))
                val pageBeanList = HashMap<String, MutableList<PageInfo>>()
                val elementBeanList = HashMap<String, MutableMap<String, MutableList<ElementRelationInfo>>>()
                // pageIndex: 同相册的索引值
                var pageIndex = 0
                val sheets = album.sheets
                val sheetSize = sheets.size
                var albumRelationIndex = 0
                // albumRelationIndex is the sheet's position in album.sheets; when loadSheet
                // returns null, the sheet still gets empty page and element entries below but no
                // AlbumRelationInfo row.
                while (albumRelationIndex < sheetSize) {
                    val sheetId = sheets[albumRelationIndex]
                    // 同页列表
                    val pageBeans = LinkedList<PageInfo>()
                    val elementMap = HashMap<String, MutableList<ElementRelationInfo>>()
                    val sheet = album.loadSheet(sheetId)
                    if (null != sheet) {
                        val beanId1 = sheetId
                        val beanName1 = sheet.name
                        val beanType = AlbumTypeMapper.getRelationType(sheet)
                        albumRelationBeans.add(AlbumRelationInfo(albumId, beanId1, beanName1, beanType, albumRelationIndex))

                        val pages = sheet.pages
                        val pageSize = pages.size
                        // pageRelationIndex: 同页列表中的索引值
                        var pageRelationIndex = 0
                        while (pageRelationIndex < pageSize) {
                            val page = pages[pageRelationIndex]
                            val beanId2 = page.id
                            // The inflated page is used only to read pixel sizes; when it is null,
                            // page and element sizes keep their defaults.
                            val widget = album.inflatePage(page.layout)
                            // widget可能会为null， 要判断一下
                            val beanName2 = page.name
                            val beanTheme = page.theme
                            val beanTag = page.tag
                            val beanPageType = AlbumTypeMapper.getPageType(page)
                            val pageBean = PageInfo(albumId, sheetId, beanId2,
                                pageRelationIndex, pageIndex, beanName2, beanTheme, beanTag, beanPageType)
                            if (null != widget) {
                                pageBean.width = widget.size.width
                                pageBean.height = widget.size.height
                            }
                            pageBean.version = album.version
                            val elementList = ArrayList<ElementRelationInfo>()
                            for (element in page.elements) {
                                // The index restarts at 0 for images and again for labels, so
                                // within one element an image and a label can share the same
                                // index.
                                var elementRelationIndex = 0
                                for (image in element.images) {
                                    val beanId31 = image.id
                                    val beanId32 = element.id
                                    val beanType31 = AlbumTypeMapper.getType(image)
                                    val elementBean = ElementRelationInfo(albumId, sheetId, beanId2, beanId32, beanId31, elementRelationIndex, beanType31)
                                    if (null != widget) {
                                        val widgetItem = widget.findItem(beanId31)
                                        if (null != widgetItem) {
                                            elementBean.width = widgetItem.size.width
                                            elementBean.height = widgetItem.size.height
                                        }
                                    }
                                    elementList.add(elementBean)
                                    elementRelationIndex++
                                }
                                elementRelationIndex = 0
                                for (label in element.labels) {
                                    val beanId32 = label.id
                                    val beanType32 = AlbumTypeMapper.getType(label)
                                    val elementBean = ElementRelationInfo(
                                        albumId,sheetId,beanId2, element.id,beanId32,elementRelationIndex,beanType32)
                                    elementBean.format = label.dateFormat.toString()

                                    if (null != widget) {
                                        val widgetItem = widget.findItem(beanId32)
                                        if (null != widgetItem) {
                                            elementBean.width = widgetItem.size.width
                                            elementBean.height = widgetItem.size.height
                                            // A label's widget item must be an LQTextItem, or the
                                            // cast throws and aborts applyAlbums; its text becomes
                                            // the default path and its placeholder the hint.
                                            elementBean.path = (widgetItem as LQTextItem).text
                                            elementBean.hint = widgetItem.placeHolder
                                        }
                                    }
                                    elementList.add(elementBean)
                                    elementRelationIndex++
                                }
                            }
                            // Pages with no images or labels get no row and do not advance
                            // pageIndex.
                            if (elementList.isNotEmpty()) {
                                elementMap[beanId2] = elementList
                                pageBeans.add(pageBean)
                                pageIndex++
                            }
                            pageRelationIndex++
                        }
                    }
                    pageBeanList[sheetId] = pageBeans
                    elementBeanList[sheetId] = elementMap
                    albumRelationIndex++
                }
                pageBeanListMap[albumId] = pageBeanList
                elementBeanListMap[albumId] = elementBeanList
            }
        }
    }

    /**
     * For each sub-order, this emits one order row and copies of all its album's template pages
     * and elements, tagged with the order and user ids. Two sub-orders on one album with five kept
     * pages therefore yield ten page rows.
     */
    private fun applyResponseData(subOrderBeans: LinkedList<AlbumOrderInfo>,
                                  pageBeans: LinkedList<PageInfo>,
                                  elementBeans: LinkedList<ElementRelationInfo>,
                                  albumVersionMap: HashMap<String, Int>,
                                  pageBeanListMap: HashMap<String, MutableMap<String, MutableList<PageInfo>>>,
                                  elementBeanListMap: HashMap<String, MutableMap<String, MutableMap<String, MutableList<ElementRelationInfo>>>>,
                                  userBeans: LinkedList<Entity>) {
        val subOrders = responseItems ?: ArrayList()
        for (item in subOrders) {
            // parseAlbums adds every sub-order's album id or throws, so once parsing has completed
            // this check passes for each item.
            if(albumVersionMap.keys.contains(item.albumId)) {
                val albumId = item.albumId
                val albumVersion = albumVersionMap[albumId] ?: 0

                val beanId = item.orderId
                val beanUserId = item.userId
                val userBean = Entity(beanUserId)
                // The first sub-order seen for a user supplies that user's nickname.
                if (!userBeans.contains(userBean)) {
                    userBean.nickname = item.userName
                    userBeans.add(userBean)
                }
                subOrderBeans.add(AlbumOrderInfo(beanId, item.userName, item.state))

                val pageBeanList = pageBeanListMap[item.albumId]
                if (null != pageBeanList) {
                    for (sheetId in pageBeanList.keys) {
                        // 遍历子订单中的页面数据
                        val pageBeans1 = AlbumItemViews.INSTANCE.copyDetailList(pageBeanList[sheetId])
                        for (pageBean in pageBeans1) {
                            val pageId = pageBean.pageId
                            pageBean.orderId = beanId
                            pageBean.userId = beanUserId
                            // Diffs are keyed by page id; a page without one keeps the album
                            // version that parseAlbums set.
                            val diffItem = item.diff?.get(pageId)
                            if (null != diffItem) {
                                pageBean.diff = diffItem.content
                                pageBean.version = diffItem.version
                                pageBean.lastModifiedUser = diffItem.name
                                pageBean.lastModifiedTime = diffItem.time
                            }
                            // copy一份， 防止修改共享的元素列表
                            val elementBeanList = AlbumItemViews.INSTANCE.copyInfoList(elementBeanListMap[albumId]?.get(sheetId)?.get(pageId))
                            var diff: LQWidgetDiff? = null
                            var widget: LQImageGroup? = null
                            try {
                                if (null != diffItem) {
                                    // The diff text is converted to UTF-8 bytes and rebuilt
                                    // against the album version, and inflating it gives the widget
                                    // group holding that order's edited items.
                                    val diffData = diffItem.content.toByteArray(Charsets.UTF_8)
                                    diff = LQWidgetDiff.GenDiff(albumId, albumVersion, pageId, diffData)
                                    if (null != diff) {
                                        widget = diff.inflate()
                                    }
                                }
                                for (elementBean in elementBeanList) {
                                    val elementId = elementBean.childElementId
                                    elementBean.userId = beanUserId
                                    elementBean.orderId = beanId
                                    if (null != widget) {
                                        // Only elements found in the inflated diff are marked as
                                        // edited; the others keep their template values.
                                        val widgetItem = widget.findItem(elementId)
                                        if (null != widgetItem) {
                                            // 标记已修改数据
                                            if (!elementBean.isValidType) {
                                                // For element types where isValidType is false, the
                                                // diff's text is stored in md5, and the item must be
                                                // an LQTextItem or the cast throws.
                                                elementBean.md5 = (widgetItem as LQTextItem).text
                                            }
                                            elementBean.edited = 1
                                        }
                                    }
                                }
                            }
                            finally {
                                // 用完后释放
                                diff?.release()
                            }
                            elementBeans.addAll(elementBeanList)
                            pageBeans.add(pageBean)
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun commitWaitItems(selectList: List<WaitCommitDataItem>, classId: String) {
        Observable.fromCallable(Callable<Unit> {
            if (selectList.isEmpty()) return@Callable
            val commitOrderIdList = ArrayList<String>()
            val childIds = ArrayList<String>()
            for (item in selectList) {
                commitOrderIdList.add(item.orderId)
                childIds.add(item.childId)
            }
            var baseResponse: BaseResponse? = null
            try {
                baseResponse = albumApi.submitAlbums(AlbumApi.SubmitAlbumsItem(commitOrderIdList, classId, childIds)).blockingFirst()
            }
            catch (e: Exception) {
                Log.error("UpdateRecordPresenter", "fail", e)
            }
            if (baseResponse == null) {
                runOnMain {
                    view?.showCommitResult(false)
                }
                return@Callable
            }
            // 仅更新状态，不需要更新数据
            for (orderId in commitOrderIdList) {
                commitOrder(orderId)
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()

    }
}
