/*
 * Builds grouped list rows from the album database on an IO thread, hands them to ListDetailView
 * on the main thread, reports edit progress, and turns chosen rows into PublishInfo records. The
 * two load methods read pages through pageRelationDao and their elements through
 * elementRelationDao, then flatten them into a header row followed by that group's ListDetailItem
 * rows. onCreate registers change listeners on both DAOs and onDestroy removes them; in between,
 * changed rows are pushed straight to the view. The two commit methods build one PublishInfo per
 * edited page, pass the list to the UserListCallback service, reset the published pages' states,
 * and then show the result.
 */
package com.soldelix.bizalbum.ui.listdetail

import android.annotation.SuppressLint
import app.checkalbum.UserListCallback
import app.album.database.AlbumDatabaseManager
import app.album.database.ElementRelationInfo
import app.album.database.PageInfo
import app.lib.data.db.store.base.BaseDao
import app.service.ServiceManager
import com.soldelix.bizalbum.model.ListDetailItem
import com.soldelix.bizalbum.model.ListDetailTitleItem
import com.soldelix.bizgroup.model.PublishAlbumItem
import com.soldelix.tonot.common.storage.users.publish.PublishInfo
import com.soldelix.tonot.common.storage.users.publish.PublishResource
import com.soldelix.tonot.uibase.BasePresenter
import com.soldelix.tonot.uibase.utils.PinYinUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Keeps the settings that the view assigns before it calls the load or commit methods, and keeps
 * the DAO listeners that live between onCreate and onDestroy.
 */
class ListDetailPresenter(View: ListDetailView) : BasePresenter<ListDetailView>(View) {
    private val pageRepo = AlbumDatabaseManager.instance.pageRelationDao
    private val elementRepo = AlbumDatabaseManager.instance.elementRelationDao
    /**
     * Copied into the class id of every PublishInfo that either commit method builds.
     */
    var publishKey = ""
    /**
     * Theme key used by loadGroupedByOrder to select pages; updateProgress takes its own sheetId
     * argument instead.
     */
    var sheetId = ""
    var progress = -1
    var autoSelect = true
    /**
     * Set to true when a commit starts, and set back to false here only by the commit error
     * handlers.
     */
    var committing = false
    /**
     * When true, updateProgress reads the DAO's overall taggedProgress instead of computing a
     * ratio for one theme.
     */
    var useTotalProgress = false

    /**
     * Reacts only to change type 2, the same type it is registered under; it reloads the row by id
     * and skips a null result before posting to the main thread.
     */
    private val elementListener = object : BaseDao.ChangeListener<Long, ElementRelationInfo> {
        override fun onChanged(type: Int, rowId: Long, extra: Int) {
            if (type == 2) {
                val info = elementRepo.findById(rowId)
                if (info != null) {
                    runOnMain(Runnable {
                        view?.showInfo(info)
                    })
                }
            }
        }
    }

    /**
     * Unlike the element listener, this passes the reloaded page to showDetail even when
     * findByRowId returns null.
     */
    private val pageListener = object : BaseDao.ChangeListener<Long, PageInfo> {
        override fun onChanged(type: Int, rowId: Long, extra: Int) {
            if (type == 2) {
                val findByRowId = pageRepo.findByRowId(rowId)
                runOnMain(Runnable {
                    view?.showDetail(findByRowId)
                })
            }
        }
    }

    /**
     * 更新进度
     */
    fun updateProgress(sheetId: String?) {
        // A null sheetId leaves the view's progress untouched.
        if (sheetId != null) {
            Observable.fromCallable({
                if (useTotalProgress) {
                    elementRepo.taggedProgress
                } else {
                    // The value is a fraction: with 4 elements of which 3 have edited == 1, the
                    // result is 3/4 = 0.75. An empty list yields 0 instead of the NaN that 0f/0
                    // would give.
                    elementRepo.getEditedByTheme(sheetId).run {
                        var count = 0f
                        this.forEach {
                            if (it.edited == 1) {
                                ++count
                            }
                        }
                        if (this.isNotEmpty()) count / this.size else 0f
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Float> {
                view?.setProgress(it)
            })
        }
    }

    @SuppressLint("CheckResult")
    fun loadGroupedByOrder() {
        // Groups pages of the current sheetId by orderId. Pages with no elements produce no row
        // and no group.
        Observable.fromCallable({
            val items = ArrayList<Any>()
            val maps = HashMap<String, ArrayList<ListDetailItem>>()
            pageRepo.findByTheme(sheetId).forEach { pageInfo ->
                ArrayList(elementRepo.getElementsByPage(pageInfo.orderId, pageInfo.userId, pageInfo.albumId, pageInfo.sheetId, pageInfo.pageId)).run {
                    if (this.isNotEmpty()) {
                        val item = ListDetailItem(pageInfo.sheetId, pageInfo.name, pageInfo.orderId,
                                pageInfo.albumId, pageInfo.userId, this, pageInfo)
                        if (maps.containsKey(pageInfo.orderId)) {
                            maps[pageInfo.orderId]!!.add(item)
                        } else {
                            maps[pageInfo.orderId] = ArrayList<ListDetailItem>().apply {
                                this.add(item)
                            }
                        }
                    }
                }
            }
            // HashMap iteration order is unspecified, so the entries are sorted before the rows
            // are emitted.
            val entries = ArrayList(maps.entries)
            // Groups are ordered by the lower-cased pinyin of their order title
            entries.sortWith(Comparator { o1, o2 ->
                if (o1.value.isNullOrEmpty()) {
                    if (o2.value.isNullOrEmpty()) 1 else -1
                } else {
                    // The order name is fetched from albumOrderDao on every comparison.
                    // Lower-casing with Locale.ENGLISH keeps the ordering the same on every device
                    // locale.
                    if (o2.value.isNullOrEmpty()) 1 else PinYinUtil.getPinYin(AlbumDatabaseManager.instance.albumOrderDao.getOrderUserName(o1.value[0].orderId)).lowercase(Locale.ENGLISH)
                            .compareTo(PinYinUtil.getPinYin(AlbumDatabaseManager.instance.albumOrderDao.getOrderUserName(o2.value[0].orderId)).lowercase(Locale.ENGLISH))
                }
            })
            // Flattening example: order A with two pages and order B with one give [title A, item,
            // item, title B, item]. Each title carries the first page of its group.
            entries.forEach {
                it.value.apply {
                    if (this.isNotEmpty()) {
                        val orderItem = ListDetailTitleItem(AlbumDatabaseManager.instance.albumOrderDao.getOrderUserName(this[0].orderId), this[0].pageInfo)
                        items.add(orderItem)
                        items.addAll(this)
                    }
                }
            }
            items
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<List<Any>?> { t ->
            view?.showItems(t as MutableList<Any>)
        }, Consumer<Throwable?> {
            // On failure the error is logged and the view falls back to its loading state.
            com.winom.olog.b_2.c("ListDetailPresenter", "load data ----> $it")
            runOnMain(Runnable { view?.showLoading() })
        })
    }

    @SuppressLint("CheckResult")
    fun loadGroupedByTitle() {
        Observable.fromCallable({
            val items = ArrayList<Any>()
            // LinkedHashMap keeps themes in the order findTagged first returns them, so this
            // method needs no sort.
            val maps = LinkedHashMap<String, ArrayList<ListDetailItem>>()
            pageRepo.findTagged().forEach { pageInfo ->
                ArrayList(elementRepo.getElementsByPage(pageInfo.orderId, pageInfo.userId, pageInfo.albumId, pageInfo.sheetId, pageInfo.pageId)).run {
                    if (this.isNotEmpty()) {
                        val item = ListDetailItem(pageInfo.sheetId, pageInfo.name, pageInfo.orderId,
                                pageInfo.albumId, pageInfo.userId, this, pageInfo)
                        // A page whose theme is null gets a group built, but the let skips storing
                        // it, so that page is dropped.
                        pageInfo.theme.run {
                            if (maps.containsKey(this)) {
                                maps[this]!!.add(item)
                            } else {
                                val group = ArrayList<ListDetailItem>().apply {
                                    this.add(item)
                                }
                                this?.let { maps[it] = group }
                            }
                        }
                    }
                }
            }

            maps.forEach {
                it.value.apply {
                    if (this.isNotEmpty()) {
                        // The header text is the theme key itself rather than an order name.
                        val orderItem = ListDetailTitleItem(it.key, this[0].pageInfo)
                        items.add(orderItem)
                        items.addAll(this)
                    }
                }
            }
            items
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<List<Any>?> { t ->
            view?.showItems(t as MutableList<Any>)
        }, Consumer<Throwable?> {
            com.winom.olog.b_2.c("ListDetailPresenter", "load common ----> $it")
            runOnMain(Runnable { view?.showLoading() })
        })
    }

    override fun onCreate() {
        super.onCreate()
        // Listening starts here and must be paired with the unregister calls in onDestroy, so that
        // callbacks stop once the view is gone.
        elementRepo.registerListener(2, elementListener)
        pageRepo.registerListener(2, pageListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        elementRepo.unregisterListener(2, elementListener)
        pageRepo.unregisterListener(2, pageListener)
    }

    @SuppressLint("CheckResult")
    fun commitListItems(list: List<*>) {
        committing = true
        val pageRefs = ArrayList<PageInfo>()
        Observable.fromCallable({
            val themes = ArrayList<PublishInfo>()

            list.forEach { t ->
                if (t is ListDetailItem) {
                    // Pages in state 0 are skipped, so they are not published and their state is
                    // not reset.
                    if (t.pageInfo.state == 0) {
                        return@forEach
                    }
                    val resourceList = ArrayList<PublishResource>()
                    var editedCount = 0f
                    t.elementRelationInfos.forEach {
                        // Every element with a nonzero edited value counts toward progress. Only
                        // those with a valid type and a non-empty path or md5 become resources.
                        if (it.edited != 0) {
                            ++editedCount
                            if (it.isValidType && (!it.path.isNullOrEmpty() || !it.md5.isNullOrEmpty())) {
                                val resource = PublishResource()
                                val path = it.path
                                resource.setPath(path)
                                resource.isEffect = true
                                resource.setChildElementId(it.childElementId)
                                resource.setMd5(it.md5)
                                resourceList.add(resource)
                            }
                        }
                    }
                    pageRefs.add(t.pageInfo)
                    val publishInfo = com.soldelix.tonot.common.storage.users.publish.PublishInfo()
                    publishInfo.setType(8)
                    publishInfo.publishFrom = 10
                    publishInfo.setPublishTo(0)
                    publishInfo.setClassId(publishKey)
                    publishInfo.childIds = listOf(t.userId)
                    if (t.elementRelationInfos.isNotEmpty()) {
                        // Converts the count to a percentage: 3 of 4 elements edited gives 75. An
                        // item with no elements keeps 0.
                        editedCount = (editedCount / t.elementRelationInfos.size) * 100
                    }
                    val gson = com.soldelix.tonot.common.utils.GsonUtils.getGson()
                    val albumItem = PublishAlbumItem(t.pageName?: "",t.pageInfo.albumIndex, t.orderId,
                            t.sheetId, t.albumId, t.pageInfo.pageId,
                            t.pageInfo.width,t.pageInfo.height,t.pageInfo.diff,
                            t.pageInfo.version, editedCount)
                    // The album details travel as the PublishAlbumItem serialized to JSON by Gson
                    // in the remark field.
                    publishInfo.setRemark(gson.toJson(albumItem))
                    publishInfo.resourceList = resourceList
                    themes.add(publishInfo)
                }
            }
            // The callback receives the list before the states are reset. If either call throws,
            // the error handler runs, showEmpty is shown and committing is cleared.
            ServiceManager.getInstance().get(UserListCallback::class.java).onUsersLoaded(themes)
            AlbumDatabaseManager.instance.pageRelationDao.resetStates(pageRefs)
            themes
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<ArrayList<com.soldelix.tonot.common.storage.users.publish.PublishInfo>> { t ->
            view?.showThemes(t)
        }, Consumer<Throwable?> {
            committing = false
            view?.showEmpty()
            com.winom.olog.b_2.c("ListDetailPresenter", "load commit ----> $it")
        })
    }

    @SuppressLint("CheckResult")
    fun commitCommonItems(list: List<*>) {
        committing = true
        val pageRefs = ArrayList<PageInfo>()
        Observable.fromCallable({
            val themes = ArrayList<PublishInfo>()
            val seenThemes = HashSet<String>()
            list.forEach { t ->
                if (t is ListDetailItem) {
                    // Both a null and an empty theme map to the same empty key, so those items
                    // share one lookup.
                    val themeName = if (t.pageInfo.theme?.isNotEmpty() == true) t.pageInfo.theme?: "" else ""
                    // HashSet.add returns false for a theme already seen, so each theme is
                    // processed at most once.
                    if (!seenThemes.add(themeName)) {
                        return@forEach
                    }
                    val pageInfos = pageRepo.findByTheme(themeName)
                    if (pageInfos.isEmpty()) {
                        return@forEach
                    }
                    pageInfos.forEach {pageInfo ->
                        if (pageInfo.state == 0) {
                            com.winom.olog.b_2.b("ListDetailPresenter", "commitCommon not edit " +
                                    "pageId =${pageInfo.pageId} albumId =${t.albumId} orderId =${t.orderId} userId=${t.userId} sheetId=${t.sheetId}")
                            return@forEach
                        }
                        pageRefs.add(pageInfo)
                        // The first value of the returned pair is scaled by 100 into the progress
                        // value (0.5 becomes 50), and the second supplies the elements that become
                        // resources.
                        val elements = AlbumDatabaseManager.instance.elementRelationDao.getChildElements(pageInfo.orderId, pageInfo.userId, pageInfo.albumId, pageInfo.sheetId, pageInfo.pageId)
                        val resourceList = ArrayList<PublishResource>()
                        elements.second.forEach { eleInfo ->
                            val resource = PublishResource()
                            // Unlike commitListItems, every child element becomes a resource, and
                            // isEffect follows isImage instead of always being true.
                            resource.isEffect = eleInfo.isImage
                            resource.setChildElementId(eleInfo.childElementId)
                            resource.setMd5(eleInfo.md5)
                            resource.setPath(eleInfo.path)
                            resourceList.add(resource)
                        }

                        val publishInfo = com.soldelix.tonot.common.storage.users.publish.PublishInfo()
                        publishInfo.setType(8)
                        publishInfo.publishFrom = 10
                        publishInfo.setPublishTo(0)
                        publishInfo.setClassId(publishKey)
                        publishInfo.childIds = listOf(pageInfo.userId)
                        val value = elements.first.toFloat() * 100
                        val gson = com.soldelix.tonot.common.utils.GsonUtils.getGson()
                        val albumItem = PublishAlbumItem(pageInfo.name?: "", pageInfo.albumIndex, pageInfo.orderId,
                                pageInfo.sheetId, pageInfo.albumId, pageInfo.pageId,
                                pageInfo.width, pageInfo.height, pageInfo.diff,
                                pageInfo.version, value)
                        publishInfo.setRemark(gson.toJson(albumItem))
                        publishInfo.resourceList = resourceList
                        themes.add(publishInfo)
                    }
                }
            }
            // Finishes the same way as commitListItems: the callback runs first, then the states
            // of the collected pages are reset, then the list goes to the view.
            ServiceManager.getInstance().get(UserListCallback::class.java).onUsersLoaded(themes)
            AlbumDatabaseManager.instance.pageRelationDao.resetStates(pageRefs)
            themes
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<ArrayList<com.soldelix.tonot.common.storage.users.publish.PublishInfo>> { t ->
            view?.showThemes(t)
        }, Consumer<Throwable?> {
            committing = false
            view?.showEmpty()
            com.winom.olog.b_2.c("ListDetailPresenter", "load commitCommon ----> $it")
        })
    }

    companion object
}
