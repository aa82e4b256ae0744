/*
 * Loads a class's album orders, turns each order into page and element rows in the album database,
 * and publishes edited pages as upload tasks. loadChildOrder resolves the class and child names on
 * a worker thread, queries the orders and hands them to parseResponse, which prunes stored albums,
 * checks the album and font packs and then calls loadAlbumData. loadAlbumData either reuses cached
 * page rows or parses every album template, merges each order's diffs and default texts, and
 * bulk-inserts the results before the view sets up its tabs. A publish-DAO listener keeps
 * publishTasks in step with database changes and reports progress, and every view call is posted
 * through runOnMain.
 */
package com.soldelix.bizalbum.ui.choosemode

import android.text.TextUtils
import album.order.api.AlbumApi
import album.order.api.OrderItem
import app.album.AlbumResourceItem
import app.album.BitmapLoader
import app.album.database.AlbumDatabaseManager
import app.album.database.AlbumInfo
import app.album.database.AlbumOrderInfo
import app.album.database.AlbumRelationInfo
import app.album.database.ElementRelationInfo
import app.album.database.PageInfo
import app.album.ui.AlbumItemViews
import app.album.ui.AlbumTypeMapper
import app.album.ui.EmojiStripper
import app.biz.EntityBiz
import app.checkalbum.UserListCallback
import app.dao.relation.Entity
import app.dao.relation.EntityDao
import app.pack.AlbumPackManager
import app.pack.FontPackManager
import app.service.ServiceManager
import com.soldelix.bizalbum.model.AlbumItem
import com.soldelix.bizalbum.model.FontItem
import com.soldelix.bizgroup.model.PublishAlbumItem
import com.soldelix.tonot.common.core.DataCenter
import com.soldelix.tonot.common.network.ListResponse
import com.soldelix.tonot.common.network.RetrofitClient
import com.soldelix.tonot.common.storage.users.publish.PublishDao
import com.soldelix.tonot.common.storage.users.publish.PublishInfo
import com.soldelix.tonot.common.storage.users.publish.PublishResource
import com.soldelix.tonot.common.utils.DateUtils2
import com.soldelix.tonot.common.utils.GsonUtils
import com.soldelix.tonot.common.utils.ThreadUtils
import com.soldelix.tonot.libmediaeffect.LQMediaEffect
import com.soldelix.tonot.libmediaeffect.album.LQAlbum
import com.soldelix.tonot.libmediaeffect.widgets.LQImageGroup
import com.soldelix.tonot.libmediaeffect.widgets.LQTextItem
import com.soldelix.tonot.libmediaeffect.widgets.diff.LQWidgetDiff
import com.soldelix.tonot.uibase.BasePresenter
import com.winom.olog.b_2
import app.lib.data.db.store.base.BaseDao
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * State lives from onCreate to onDestroy: the three publish listeners registered in onCreate are
 * removed in onDestroy, which also empties the album tables once a load has completed, so cached
 * album rows last only as long as this presenter.
 */
class ChooseModePresenter(view: ChooseModeView) : BasePresenter<ChooseModeView>(view) {

    private val logTag = "ChooseModePresenter"
    /**
     * Used by loadChildOrder to read the class entity and its first related entity, whose
     * nicknames become childName and className.
     */
    private val classRecordDao: EntityDao = DataCenter.getAccountStorage().getEntityStore()
    /**
     * queryOrders on this service is blocked on with blockingFirst, so it is only called from a
     * worker thread.
     */
    private val apiService: AlbumApi = RetrofitClient.instance().createApiService(AlbumApi::class.java)
    private val albumManager = AlbumDatabaseManager.instance
    /**
     * Set by loadChildOrder before its worker starts and copied into every PublishInfo built by
     * publishSelected.
     */
    var classId: String = ""
        private set
    /**
     * Null until an order query succeeds; parseAlbums and applyResponse treat null as an empty
     * order list, and the tab count falls back to zero.
     */
    private var responseItems: List<OrderItem>? = null
    /**
     * Filled by loadChildOrder; applyResponse strips emoji from it and uses it as the default text
     * for type 103 elements.
     */
    var childName: String = ""
    var className: String = ""
    var schoolName: String = ""
    /**
     * Becomes true only after a load finishes, and gates clearing the album tables in onDestroy.
     */
    private var albumLoaded: Boolean = false

    private val publishDao: PublishDao = DataCenter.getAccountStorage().getPublishStore()
    /**
     * A copy-on-write set, because the listener, the onCreate worker and refreshPublishState touch
     * it from different threads, and removing an element inside a for-loop over it, as onChanged
     * does, does not disturb the running iteration.
     */
    private val publishTasks: MutableSet<PublishInfo> = CopyOnWriteArraySet()
    /**
     * Registered for change kinds 0, 1 and 2 in onCreate; each branch below handles one kind and
     * then recomputes progress through refreshPublishState.
     */
    private val taskListener = object : BaseDao.ChangeListener<Long, PublishInfo> {
        override fun onChanged(dbHashCode: Int, key: Long?, result: Int) {
            if (dbHashCode == 2) {
                // For kind 2 only a result of 64 is acted on: the fresh state from the database is
                // copied onto the matching task in the set, and any other result leaves the set
                // and the view untouched.
                if (result == 64) {
                    val info = publishDao.findDetailById(key!!)
                    for (item in publishTasks) {
                        if (item.id == key) {
                            item.state = info.state
                            break
                        }
                    }
                    refreshPublishState()
                    return
                }
            } else {
                // Kind 1 removes the task with the matching id; if no task matches, the set is
                // unchanged, but progress is still refreshed.
                if (dbHashCode == 1) {
                    for (item in publishTasks) {
                        if (item.id == key) {
                            publishTasks.remove(item)
                            break
                        }
                    }
                } else {
                    // Any other kind, here kind 0, reads the task from the database and adds it
                    // only when its type is 8, the same type refreshPublishState counts.
                    val info = publishDao.findDetailById(key!!)
                    if (info.type == 8) {
                        publishTasks.add(info)
                    }
                }
                refreshPublishState()
            }
        }
    }

    /**
     * Runs on a worker thread, since both callers reach it from ThreadUtils execute blocks, and
     * any exception it throws goes to the caller's error handler.
     */
    private fun loadAlbumData() {
        // When page relations are cached, parsing is skipped and the stored order count sizes the
        // tabs.
        if (albumManager.getPageRelationDao().hasRows()) {
            showCachedAlbums()
        } else {
            parseAndApplyAlbums()
        }
    }

    private fun showCachedAlbums() {
        // The tab count on this path is the number of stored order rows, so it matches what the
        // parsing path would report for the same orders.
        val total = albumManager.getPageRelationDao().countOrders()
        albumLoaded = true
        runOnMain { view.setupTabs(true, total) }
    }

    private fun parseAndApplyAlbums() {
        // Every album table is emptied first, so the rows inserted below replace anything left by
        // an earlier or partial load, including the album rows parseResponse kept.
        albumManager.clearAllTables()
        val albums = LinkedList<AlbumInfo>()
        val relations = LinkedList<AlbumRelationInfo>()
        // Keyed by album id; each value is that album's version, and a key's presence also marks
        // the album as already parsed.
        val versions = HashMap<String, Int>()
        // Album id to sheet id to the template pages of that sheet; the element map below nests
        // one level further by page id.
        val albumPages = HashMap<String, Map<String, List<PageInfo>>>()
        val albumElements = HashMap<String, Map<String, Map<String, List<ElementRelationInfo>>>>()
        // Collects one Entity per order user so their nicknames are written to the entity store
        // alongside the album rows.
        val additionals = LinkedList<Entity>()
        val start = System.currentTimeMillis()
        parseAlbums(albums, relations, versions, albumPages, albumElements)
        b_2.c(logTag, "parse album cost: " + (System.currentTimeMillis() - start))

        val orders = LinkedList<AlbumOrderInfo>()
        val pages = LinkedList<PageInfo>()
        val elements = LinkedList<ElementRelationInfo>()

        val anotherStart = System.currentTimeMillis()
        applyResponse(orders, pages, elements, versions, albumPages, albumElements, additionals)
        b_2.c(logTag, "apply response cost: " + (System.currentTimeMillis() - anotherStart))

        val lastStart = System.currentTimeMillis()
        // Rows are inserted only after both passes have finished, so a parse or apply exception
        // leaves the tables empty rather than half-filled.
        albumManager.getAlbumDao().insertAll(albums)
        albumManager.getAlbumOrderDao().insertAll(orders)
        albumManager.getAlbumRelationDao().insertAll(relations)
        albumManager.getPageRelationDao().insertAll(pages)
        albumManager.getElementRelationDao().insertAll(elements)
        DataCenter.getAccountStorage().getEntityStore().insertOrReplace(additionals)
        b_2.c(logTag, "cost: " + (System.currentTimeMillis() - lastStart))

        // Set before the view is told, so onDestroy clears these tables even if the screen closes
        // before the posted tab setup runs.
        albumLoaded = true

        runOnMain {
            // This tab count is the number of order items, as the cached path counts the stored
            // orders; it is zero when no response was parsed.
            val childCount = if (responseItems == null) 0 else responseItems!!.size
            view.setupTabs(true, childCount)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Listening to kinds 0, 2 and 1 matches the three branches of onChanged; onDestroy removes
        // the same three registrations.
        publishDao.addListener(0, taskListener)
        publishDao.addListener(2, taskListener)
        publishDao.addListener(1, taskListener)
        ThreadUtils.getInstance().execute {
            // Seeds the set with unfinished tasks already in the database, so progress reflects
            // publishes started before this screen opened.
            publishTasks.addAll(publishDao.unfinished)
            refreshPublishState()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removing all three registrations stops later database changes from reaching a destroyed
        // view.
        publishDao.removeListener(0, taskListener)
        publishDao.removeListener(2, taskListener)
        publishDao.removeListener(1, taskListener)

        // Tables are cleared only when this presenter actually loaded them, so a screen closed
        // before loading leaves other data alone.
        if (albumLoaded) {
            albumManager.clearAllTables()
        }
    }

    fun clearPublishTasks() {
        publishTasks.clear()
    }

    // Counts album publish tasks that have started and reports whether any is in state 3 or state 1.
    private fun refreshPublishState() {
        // total starts at the full set size and is decremented for each task of another type,
        // which ends up equal to the number of type 8 tasks.
        var total = publishTasks.size
        var showCheck = false
        var showError = false
        var selected = 0
        for (task in publishTasks) {
            // Only type 8 tasks count toward total. Example: five tasks, two of another type, and
            // type 8 states 0, 3 and 2 give total 3, selected 2, showError true, showCheck false.
            if (task.type != 8) {
                total--
                continue
            }
            if (task.state != 0) {
                selected++
            }
            if (task.state == 1) {
                showCheck = true
            }
            if (task.state == 3) {
                showError = true
            }
        }
        // The results are copied into vals so the lambda posted to the main thread captures fixed
        // values rather than the loop variables.
        val selectedF = selected
        val totalF = total
        val showCheckF = showCheck
        val showErrorF = showError
        runOnMain { view.updatePublishProgress(selectedF, totalF, showErrorF, showCheckF) }
    }

    fun refreshSelectedCount() {
        ThreadUtils.getInstance().execute {
            // countByState is computed off the main thread; only its result reaches the back
            // dialog.
            val selected = albumManager.getPageRelationDao().countByState()
            runOnMain { view.showBackDialog(selected) }
        }
    }

    fun startLoadAlbums() {
        // Failures anywhere in the load, including parse exceptions, are logged and reported as
        // tab setup failing with zero tabs.
        ThreadUtils.getInstance().execute({
            loadAlbumData()
        }, { throwable ->
            b_2.a(logTag, "Error", throwable)
            runOnMain { view?.setupTabs(false, 0) }
        })
    }

    fun refreshPageCount() {
        ThreadUtils.getInstance().execute {
            // Same count as refreshSelectedCount, but the result feeds the upload-all dialog
            // instead of the back dialog.
            val selected = albumManager.getPageRelationDao().countByState()
            runOnMain { view.showUploadAllDialog(selected) }
        }
    }

    private fun parseResponse(itemListResponse: ListResponse<OrderItem>) {
        // Stored before any check, so a later loadAlbumData can parse these orders even when this
        // call stops at a pack error.
        responseItems = itemListResponse.data

        val start = System.currentTimeMillis()
        val versions = HashSet<String>()
        // Orders are reduced to their distinct album ids, so an album shared by many orders is
        // looked up once.
        for (item in itemListResponse.data) {
            versions.add(item.albumId)
        }
        val albums = AlbumPackManager.getInstance().getAlbumsByIds(versions)
        // A null result means the pack lookup failed; loading stops and the view shows a network
        // error.
        if (albums == null) {
            b_2.b(logTag, "query album error")
            runOnMain { view?.showNetworkError() }
            return
        }

        // Drop stored albums that are no longer ordered or are older than the effect library.
        val exists = albumManager.getAlbumDao().allAlbums
        if (!exists.isEmpty()) {
            val invalids = HashSet<String>()
            // Example: stored albums X and Y, ordered albums X only, and X stored with a version
            // below LQMediaEffect.Version; X is deleted for its version and Y for not matching,
            // leaving no stored albums.
            for (e in exists) {
                var inValid = false
                for (a in albums) {
                    if (a.id == e.albumId) {
                        inValid = true
                        if (LQMediaEffect.Version > e.version) {
                            invalids.add(e.albumId)
                        }
                    }
                }
                if (!inValid) {
                    invalids.add(e.albumId)
                }
            }

            if (!invalids.isEmpty()) {
                albumManager.deleteAlbums(invalids)
            }
        }

        // Albums and fonts that report isSucceed false are gathered so the view can offer them in
        // one dialog instead of loading.
        val unSuccedList = ArrayList<AlbumItem>()
        val fontNames = HashSet<String>()
        for (a in albums) {
            if (!a.isSucceed) {
                unSuccedList.add(a)
            }
            // Fonts are gathered from every album, succeeded or not, so one query covers all text
            // the pages can use.
            fontNames.addAll(a.fontSet)
        }

        val fonts = FontPackManager.getInstance().getFontsByNames(fontNames)
        if (fonts == null) {
            b_2.b(logTag, "query font error")
            runOnMain { view?.showNetworkError() }
            return
        }

        val unSuccedFontList = ArrayList<FontItem>()

        for (item in fonts) {
            if (!item.isSucceed) {
                unSuccedFontList.add(item)
            }
        }

        b_2.c(logTag, "parseResponse cost: " + (System.currentTimeMillis() - start))
        // Loading continues here only when every album and font reports isSucceed; otherwise the
        // view gets both failure lists and nothing is parsed.
        if (unSuccedList.isEmpty() && unSuccedFontList.isEmpty()) {
            loadAlbumData()
        } else {
            runOnMain { view?.showAlbumFontDialog(unSuccedList, unSuccedFontList) }
        }
    }

    private fun parseAlbums(
            outAlbums: LinkedList<AlbumInfo>,
            outRelations: LinkedList<AlbumRelationInfo>,
            outVersions: HashMap<String, Int>,
            outAlbumPages: HashMap<String, Map<String, List<PageInfo>>>,
            outAlbumElements: HashMap<String, Map<String, Map<String, List<ElementRelationInfo>>>>
    ) {
        // Each distinct album is parsed once even when many orders share it, because outVersions
        // doubles as the set of albums already done.
        for (orderItem in responseItems ?: emptyList()) {
            val albumId = orderItem.albumId
            if (albumId !in outVersions.keys) {
                // A missing pack entry or an album that fails to load throws, which ends the whole
                // parse and reaches the worker's error handler.
                val albumItem = AlbumPackManager.getInstance().getAlbumById(albumId)
                        ?: throw IllegalArgumentException("album Item is null: $albumId")
                val album = LQAlbum.LoadAlbum(albumItem.unZipPath)
                        ?: throw IllegalArgumentException("album is null: $albumId")
                outVersions[albumId] = album.version
                outAlbums.add(AlbumInfo(albumId, albumItem.name, albumItem.minSdk, album.mainScale))

                val sheetPages = HashMap<String, List<PageInfo>>()
                val elementsOfSheets = HashMap<String, Map<String, List<ElementRelationInfo>>>()
                val sheetIdsProject = album.sheets
                // Counts kept pages across all sheets of the album. Example: a first sheet with
                // three pages, the middle one without elements, gives pagePosition 0 and 1 to its
                // in-sheet positions 0 and 2, and the next sheet starts at 2.
                var pagePosition = 0
                for (position in sheetIdsProject.indices) {
                    val sheetId = sheetIdsProject[position]
                    val pages = LinkedList<PageInfo>()
                    val elementsInSheet = HashMap<String, List<ElementRelationInfo>>()
                    val sheet = album.loadSheet(sheetId)
                    // A sheet that fails to load adds no relation row but still gets empty entries
                    // in both maps below.
                    if (sheet != null) {
                        outRelations.add(AlbumRelationInfo(albumId, sheetId, sheet.name,
                                AlbumTypeMapper.getRelationType(sheet), position))

                        for (position2 in sheet.pages.indices) {
                            val page = sheet.pages[position2]
                            val pageId = page.id
                            // The inflated page layout supplies the pixel sizes of the page and of
                            // its elements; when it is null those sizes keep their defaults.
                            val group = album.inflatePage(page.layout)
                            val pageInfo = PageInfo(albumId, sheetId, pageId, position2, pagePosition, page.name,
                                    page.theme, page.tag, AlbumTypeMapper.getPageType(page))
                            group?.let {
                                pageInfo.width = it.size.width
                                pageInfo.height = it.size.height
                            }
                            pageInfo.version = album.version
                            val elements = ArrayList<ElementRelationInfo>()
                            for (layout in page.elements) {
                                // Images and labels each keep their own index inside the layout,
                                // so an image and a label can both have position 0 under the same
                                // parent.
                                for (position3 in layout.images.indices) {
                                    val image = layout.images[position3]
                                    val images = image.id
                                    val parent = layout.id

                                    val type = AlbumTypeMapper.getType(image)
                                    val info = ElementRelationInfo(albumId, sheetId, pageId, parent, images,
                                            position3, type)

                                    group?.findItem(images)?.let {
                                        info.width = it.size.width
                                        info.height = it.size.height
                                    }
                                    elements.add(info)
                                }
                                for (position4 in layout.labels.indices) {
                                    val label = layout.labels[position4]
                                    val labels = label.id
                                    val type = AlbumTypeMapper.getType(label)
                                    val parent = layout.id
                                    val info = ElementRelationInfo(albumId, sheetId, pageId, parent, labels,
                                            position4, type)
                                    // The label's date format is kept as text for applyResponse,
                                    // which formats the default start and end dates with it.
                                    info.format = label.dateFormat.toString()

                                    group?.findItem(labels)?.let {
                                        info.width = it.size.width
                                        info.height = it.size.height

                                        // Label items are cast to LQTextItem, so their template
                                        // text and placeholder become the element's path and hint.
                                        info.path = (it as LQTextItem).text
                                        info.hint = it.placeHolder
                                    }
                                    elements.add(info)
                                }
                            }
                            // Pages without any image or label are dropped entirely, from the page
                            // list, the element map and the position count.
                            if (!elements.isEmpty()) {
                                elementsInSheet[pageId] = elements
                                pages.add(pageInfo)
                                pagePosition++
                            }
                        }
                    }
                    // Each sheet is added to the maps even when it ended up with no pages, so
                    // applyResponse can iterate every sheet of the album.
                    sheetPages[sheetId] = pages
                    elementsOfSheets[sheetId] = elementsInSheet
                }

                outAlbumPages[albumId] = sheetPages
                outAlbumElements[albumId] = elementsOfSheets
            }
        }
    }

    // Copies the album pages for every order, applies the order's diffs and renders default texts
    // into pages whose elements have not been edited yet.
    private fun applyResponse(
            outOrders: LinkedList<AlbumOrderInfo>,
            outPages: LinkedList<PageInfo>,
            outElements: LinkedList<ElementRelationInfo>,
            versions: HashMap<String, Int>,
            pagesMap: HashMap<String, Map<String, List<PageInfo>>>,
            elementsMap: HashMap<String, Map<String, Map<String, List<ElementRelationInfo>>>>,
            outAdditionals: LinkedList<Entity>
    ) {
        // Two default dates are derived from the current year Y: month index 8 with day 1 of year
        // Y minus 3 for defaultStart, and month index 6 with day 1 of year Y for defaultEnd, both
        // at midnight, since Calendar months count from zero.
        val mCalendar = Calendar.getInstance()
        mCalendar.timeInMillis = System.currentTimeMillis()
        val mDefaultCalendar = Calendar.getInstance()
        // Resetting to zero before set() clears the seconds and milliseconds, which set with five
        // arguments does not touch.
        mDefaultCalendar.timeInMillis = 0
        mDefaultCalendar.set(mCalendar.get(Calendar.YEAR) - 3, 8, 1, 0, 0)
        val defaultStart = mDefaultCalendar.timeInMillis
        mDefaultCalendar.set(mCalendar.get(Calendar.YEAR), 6, 1, 0, 0)
        val defaultEnd = mDefaultCalendar.timeInMillis

        val nickName = EmojiStripper.INSTANCE.stripEmoji(childName)
        val className = EmojiStripper.INSTANCE.stripEmoji(className)
        // This local schoolName comes from the account nickname, not from the field of the same
        // name, and is written as the last modifier of pages rendered below.
        val schoolName = EmojiStripper.INSTANCE.stripEmoji(DataCenter.getAccountStorage()?.account?.nickname ?: "")

        for (orderItem in responseItems ?: emptyList()) {
            val albumId = orderItem.albumId
            // Orders whose album was not parsed are skipped before any row is made, so they add no
            // order, entity or page rows.
            if (albumId !in versions.keys) {
                continue
            }
            // The version parsed from the album package, not the diff's own version, is what
            // GenDiff is given below.
            val version = versions[albumId] ?: 0
            val diffs = orderItem.diff
            val userName = EmojiStripper.INSTANCE.stripEmoji(orderItem.userName)
            val orderId = orderItem.orderId
            val userId = orderItem.userId
            val entity = Entity(userId)
            // Duplicate users are detected with Entity equality, so an order user already
            // collected keeps the first order's nickname.
            if (entity !in outAdditionals) {
                entity.nickname = orderItem.userName
                outAdditionals.add(entity)
            }
            // An order row is added for every order, even when its album has no pages, because the
            // page lookup below comes after it.
            outOrders.add(AlbumOrderInfo(orderId, orderItem.userName, orderItem.state))

            val pagesOfAlbum = pagesMap[albumId] ?: continue
            for (sheetId in pagesOfAlbum.keys) {
                // The page and element lists are taken through copyDetailList and copyInfoList,
                // and only those returned lists get order fields, diffs and render results.
                val pages = AlbumItemViews.INSTANCE.copyDetailList(pagesOfAlbum[sheetId])
                for (pageInfo in pages) {
                    val pageId = pageInfo.pageId
                    pageInfo.orderId = orderId
                    pageInfo.userId = userId
                    // Diffs are keyed by page id; a page with a diff takes its content, version
                    // and last modifier from it.
                    val mDiff = diffs?.get(pageId)
                    if (mDiff != null) {
                        pageInfo.diff = mDiff.content
                        pageInfo.version = mDiff.version
                        pageInfo.lastModifiedUser = mDiff.name
                        pageInfo.lastModifiedTime = mDiff.time
                    }
                    val groupElement = elementsMap[albumId]?.get(sheetId)
                    val elementInfos = AlbumItemViews.INSTANCE.copyInfoList(groupElement?.get(pageId))

                    var group: LQImageGroup? = null
                    val resources = ArrayList<AlbumResourceItem>()
                    var diff: LQWidgetDiff? = null
                    try {
                        if (mDiff != null) {
                            // Decoding the stored diff gives a widget group; any element found in
                            // it counts as already edited by the user.
                            diff = LQWidgetDiff.GenDiff(albumId, version, pageId, mDiff.content.toByteArray())
                            group = diff?.inflate()
                        }
                        for (info in elementInfos) {
                            val childId = info.childElementId
                            info.userId = userId
                            info.orderId = orderId
                            if (group != null) {
                                val item = group.findItem(childId)
                                if (item != null) {
                                    // For elements that are not a valid type, the edited text from
                                    // the diff group is kept in md5.
                                    if (!info.isValidType) {
                                        info.md5 = (item as LQTextItem).text
                                    }
                                    info.edited = 1
                                }
                            }
                            // Only elements left unedited with no md5 receive default content;
                            // edited elements keep what the diff holds.
                            if (info.edited == 0 && TextUtils.isEmpty(info.md5)) {
                                val info_type = info.type
                                if (info_type == 101
                                        || info_type == 103
                                        || info_type == 104) {
                                    // Type 101 gets the order's user name, 103 the stripped child
                                    // name and 104 the stripped class name; an empty value adds no
                                    // resource.
                                    val str = when (info_type) {
                                        101 -> userName
                                        103 -> nickName
                                        else -> className
                                    }
                                    if (!TextUtils.isEmpty(str)) {
                                        resources.add(AlbumResourceItem(childId, false, str, null))
                                    }
                                } else if (info_type == 111) {
                                    resources.add(AlbumResourceItem(childId, false, DateUtils2.formatDate(defaultEnd, info.format), null))
                                } else if (info_type == 110) {
                                    resources.add(AlbumResourceItem(childId, false, DateUtils2.formatDate(defaultStart, info.format), null))
                                }
                            }
                        }
                    } finally {
                        // The diff is released in finally, so it is freed even when inflating or
                        // the element loop throws.
                        diff?.release()
                    }
                    if (!resources.isEmpty()) {
                        // Renders the page with the default resources on top of its current diff;
                        // a null path leaves the page and its elements as they were.
                        val path = BitmapLoader.INSTANCE.renderPage(albumId, userId, sheetId, pageId, resources, pageInfo.diff, false, 0)
                        if (path != null) {
                            // Elements that received a default resource take that resource's md5
                            // and are marked edited, matching by child element id.
                            for (info in elementInfos) {
                                for (item in resources) {
                                    if (info.childElementId == item.childElementId) {
                                        info.md5 = item.md5
                                        info.edited = 1
                                        break
                                    }
                                }
                            }
                            pageInfo.diff = path

                            // A rendered page stores the render path as its diff and moves to
                            // state 1, so defaults alone make it count as edited.
                            pageInfo.state = 1
                            pageInfo.lastModifiedUser = schoolName
                            pageInfo.lastModifiedTime = System.currentTimeMillis()
                        }
                    }
                    // Every page is emitted, rendered or not, together with all its elements.
                    outElements.addAll(elementInfos)
                    outPages.add(pageInfo)
                }
            }
        }
    }

    fun publishSelected(checkAll: Boolean) {
        ThreadUtils.getInstance().execute({
            val tasks = ArrayList<PublishInfo>()
            val pageDao = albumManager.getPageRelationDao()
            // Every edited page (state 1) is published whatever checkAll is; checkAll is only
            // passed back to the view.
            val pageList = pageDao.findActive()
            for (pageInfo in pageList) {
                // Returns a pair: its second part lists the page's child elements, and its first
                // part is passed as the last PublishAlbumItem argument.
                val r = albumManager.getElementRelationDao().getChildElements(pageInfo.orderId, pageInfo.userId, pageInfo.albumId, pageInfo.sheetId, pageInfo.pageId)

                val resourceList = ArrayList<PublishResource>()
                for (item in r.second) {
                    val resource = PublishResource()
                    resource.isEffect = item.isImage
                    resource.childElementId = item.childElementId
                    resource.md5 = item.md5
                    resource.path = item.path
                    resourceList.add(resource)
                }
                val info = PublishInfo()
                // Type 8 is the type the publish listener and refreshPublishState track, so these
                // tasks show up in the progress bar once stored.
                info.type = 8
                info.resourceList = resourceList
                info.publishFrom = 10
                info.publishTo = 0
                info.classId = classId
                // Each task targets a single child, the user who owns the page's order.
                info.childIds = listOf(pageInfo.userId)
                // The page's placement, size, diff and version travel as JSON in remark, built
                // from the stored page row.
                val gsonString = GsonUtils.getGson().toJson(
                        PublishAlbumItem(pageInfo.name ?: "",
                                pageInfo.albumIndex,
                                pageInfo.orderId, pageInfo.sheetId, pageInfo.albumId, pageInfo.pageId,
                                pageInfo.width,
                                pageInfo.height, pageInfo.diff, pageInfo.version, r.first.toFloat())
                )
                info.remark = gsonString
                tasks.add(info)
            }

            if (!tasks.isEmpty()) {
                // Tasks go to the service registered for UserListCallback; page states are reset
                // only after that call returns without throwing.
                ServiceManager.getInstance().get(UserListCallback::class.java).onUsersLoaded(tasks)
                albumManager.getPageRelationDao().resetStates(pageList)
            }
            // The view receives checkAll unchanged on success and false on any failure.
            runOnMain { view?.onUploadFinished(checkAll) }
        }, { throwable ->
            b_2.a(logTag, "publish error", throwable)
            runOnMain { view?.onUploadFinished(false) }
        })
    }

    fun loadChildOrder(classId: String, childId: String, preOrderId: String) {
        // Stored on the calling thread before the worker starts, so classId is set even if the
        // query below fails.
        this.classId = classId

        ThreadUtils.getInstance().execute({
            // Opens the album database for this class before any other album table is read on this
            // thread.
            albumManager.init(classId, true)
            val names = StringBuilder()
            var mEntity = classRecordDao.findByUid(classId)
            val mParent = classRecordDao.getFirstRelatedEntity(classId)
            // When the class entity, its related entity or that entity's nickname is missing, the
            // class and its related entity A are refreshed and the class entity is read again.
            if (mEntity == null || mParent == null || TextUtils.isEmpty(mParent.nickname)) {
                val users = ArrayList<String>()
                users.add(classId)
                val schoolId = DataCenter.getAccountStorage().getRelationStore().findEntityA(classId)
                if (schoolId != null && !TextUtils.isEmpty(schoolId)) {
                    users.add(schoolId)
                }
                EntityBiz.refreshUserInfos(users)
                mEntity = classRecordDao.findByUid(classId)
            }

            // The related entity is read again after the possible refresh, so className reflects
            // refreshed data.
            val classOwner = classRecordDao.getFirstRelatedEntity(classId)
            className = classOwner?.nickname ?: ""
            childName = mEntity?.nickname ?: ""
            if (!TextUtils.isEmpty(className)) {
                names.append(className)
                names.append("·")
            }
            if (!TextUtils.isEmpty(childName)) {
                names.append(childName)
            }
            runOnMain { view?.setSubtitle(schoolName) }

            var response: ListResponse<OrderItem>? = null
            try {
                // The query blocks this worker until the first emission; any exception is only
                // logged and leaves response null.
                response = apiService.queryOrders(AlbumApi.QueryOrderItem(
                        classId, preOrderId, 2)).blockingFirst()
            } catch (e: Exception) {
                b_2.a(logTag, "query Order is Class fail", e)
            }
            // A failed query shows a network error and skips parsing, so responseItems keeps
            // whatever an earlier query left.
            if (response == null) {
                runOnMain { view?.showNetworkError() }
                return@execute
            }

            // Runs on this same worker, so exceptions from parsing or loading reach the handler
            // below and show a network error.
            parseResponse(response)
        }, { throwable ->
            b_2.a(logTag, "checkAlbumPack fail", throwable)
            runOnMain { view?.showNetworkError() }
        })
    }
}
