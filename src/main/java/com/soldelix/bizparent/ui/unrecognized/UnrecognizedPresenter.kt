/*
 * Shows and edits the photos linked to one group. loadPhotos turns group relations into photo
 * items, sorts them by time and sends them to the view. The move, remove and delete actions change
 * those relations in the background, then notify the view and report to Analytics. loadPhotos
 * should run first, because it stores the group id that the other actions treat as the source
 * group; until then that id is -1. Database work runs on an IO scheduler or a shared executor, and
 * view callbacks run on the main thread. loadChildren builds the list of active groups offered as
 * targets.
 */
package com.soldelix.bizparent.ui.unrecognized

import android.annotation.SuppressLint
import android.text.TextUtils
import app.cloud.storage.GroupDao
import app.cloud.storage.GroupInfo
import app.cloud.storage.GroupRelationDao
import app.cloud.storage.AppDataHub
import app.base.common.core.analytics.Analytics
import com.soldelix.bizgroup.model.PhotoFeatureItem
import com.soldelix.bizgroup.storage.StorageManager
import com.soldelix.bizgroup.storage.PhotoDao
import com.soldelix.bizgroup.storage.PhotoInfo
import com.soldelix.bizparent.model.BatchNameItem
import com.soldelix.tonot.common.utils.ThreadUtils
import com.soldelix.tonot.uibase.BasePresenter
import com.soldelix.tonot.uibase.utils.PinYinUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

class UnrecognizedPresenter(view: UnrecognizedView) : BasePresenter<UnrecognizedView>(view) {
    /**
     * Filled in by the background load in loadPhotos; nothing else in this class reads it.
     */
    private var currentGroup: GroupInfo? = null
    private val relationDao: GroupRelationDao
    private val photoDao: PhotoDao
    private val groupDao: GroupDao
    /**
     * Source group for every later action; -1 until loadPhotos stores a real id.
     */
    private var groupId = -1
    /**
     * Holds only the loadPhotos subscription, so a newer load can cancel an older one.
     */
    private var subscription: Disposable? = null
    /**
     * One map shared by both reporting paths; each report overwrites the same three keys instead
     * of starting fresh.
     */
    private val statParams = HashMap<String, String>()
    private val working = AtomicBoolean(false)

    fun loadPhotos(groupId: Int) {
        this.groupId = groupId
        // Disposing the previous load means a slow earlier query cannot deliver stale photos after
        // a newer request.
        if (subscription != null) {
            subscription!!.dispose()
        }
        subscription = Observable.fromCallable(Callable {
            currentGroup = groupDao.findByGroupId(this.groupId)
            val itemList = ArrayList<PhotoFeatureItem>()
            // Group 0 reads relations through listUnlinked, and every other id through
            // listWithFaceInfo; both get the same id.
            val relations = if (groupId == 0) relationDao.listUnlinked(groupId) else relationDao.listWithFaceInfo(
                groupId
            )
            for (relation in relations) {
                val photoInfo: PhotoInfo? = photoDao.findByMd5(relation.md5)
                // A relation whose md5 has no stored photo is skipped, so the list can be shorter
                // than the relations.
                if (null != photoInfo) {
                    val item = PhotoFeatureItem()
                    item.photoInfo = photoInfo
                    item.copyFromGroupRelationInfo(relation)
                    itemList.add(item)
                }
            }
            // newest photos first
            itemList.sortWith(
                Comparator { o1: PhotoFeatureItem, o2: PhotoFeatureItem ->
                    val normalTime1 = o1.photoInfo.time
                    val normalTime2 = o2.photoInfo.time
                    // Descending by time. For times 100 and 200, o1=100 and o2=200 gives 1, so the
                    // 200 photo sorts ahead.
                    if (normalTime2 < normalTime1) {
                        -1
                    } else if (normalTime1 == normalTime2) {
                        0
                    } else 1
                })
            itemList
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<List<PhotoFeatureItem>> { Items ->
                    if (null != view) {
                        view.showPhotos(Items)
                    }
                },
                Consumer<Throwable> {
                    // A failed load sends nothing to the view; only this callback runs.
                    runOnMain(Runnable { com.winom.olog.b_2.c(TAG, "loadAllMedia ----> fail") })
                }
            )
    }

    /**
     * Here groupId is the target, while this.groupId is the source group set by loadPhotos.
     */
    @SuppressLint("CheckResult")
    fun movePhotosToGroup(
        groupId: Int,
        selectedPhotos: List<PhotoFeatureItem>,
        newPerson: Boolean
    ) {
        Observable.fromCallable(Callable {
            working.set(true)
            for (item in selectedPhotos) {
                val selectedPhoto = item.photoInfo
                // Each selected face is saved from the source group to the target; newPerson is
                // passed through unchanged.
                relationDao.saveFace(
                    selectedPhoto.md5,
                    item.faceIndex,
                    this.groupId,
                    groupId,
                    newPerson
                )
                com.winom.olog.b_2.c(
                    TAG,
                    "migrate groupid: " + this.groupId + "  --> togroupid -->" + groupId + " selectedPhotos: " + item.photoInfo
                )
            }
            // Runs after every face has moved, so the source group is removed only if the move
            // left it empty.
            groupDao.deleteIfNoMembers(this.groupId)
            true
        }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { aBoolean: Boolean ->
                if (view == null) {
                    return@Consumer
                }
                view.onOperationError("转移成功")
                statParams["event"] = "migrate"
                statParams["value0"] = this.groupId.toString()
                // The value depends on the source group: "2" when it is 0, otherwise "3".
                statParams["value1"] =
                    if (this.groupId == 0) "2" else "3"
                Analytics.report(statParams)
            })
    }

    @SuppressLint("CheckResult")
    fun migratePhotos(
        selectedPhotos: List<PhotoFeatureItem>,
        targetGroup: BatchNameItem?
    ) {
        // A null target does nothing. Otherwise this callable only starts movePhotosToGroup's own
        // chain, which does the work and notifies the view itself.
        Observable.fromCallable(Callable { if (targetGroup != null) movePhotosToGroup(targetGroup.groupId, selectedPhotos, false) })
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe(Functions.emptyConsumer())
    }

    @SuppressLint("CheckResult")
    fun removePhotosFromGroup(selectedPhotos: List<PhotoFeatureItem>) {
        Observable.fromCallable(Callable {
            working.set(true)
            for (item in selectedPhotos) {
                // Deletes by relation id, so only the selected face links are removed. Unlike a
                // move, the group itself is never deleted here.
                relationDao.deleteById(item.relationId)
                com.winom.olog.b_2.c(
                    TAG,
                    "yichu groupid: " + groupId + " selectedPhotos: " + item.photoInfo
                )
            }
            true
        }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Boolean> {
                if (view != null) {
                    view.onOperationError("移出成功")
                    statParams["event"] = "move"
                    statParams["value0"] = groupId.toString()
                    // Same encoding as in movePhotosToGroup, this time based on the current
                    // groupId.
                    statParams["value1"] =
                        if (groupId == 0) "2" else "3"
                    Analytics.report(statParams)
                }
            })
    }

    @SuppressLint("CheckResult")
    fun deleteGroupIfEmpty() {
        com.winom.olog.b_2.c(TAG, "Group is Empty, delete it: $groupId")
        // Ids 1, 2 and -1 (unset) only close the view. Ids 0 and -2 fall through, and so does
        // anything above 2, such as 5; those have their relations and group record deleted before
        // the view closes.
        if (groupId != 0 && groupId != -2 && groupId <= 2) {
            view.closeView()
            return
        }
        Observable.fromCallable(Callable {
            working.set(true)
            // Relations are deleted before the group record, so no relation is left pointing at a
            // missing group.
            relationDao.deleteByGroup(groupId)
            groupDao.deleteByGroupId(groupId)
            true
        }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Boolean> {
                if (view != null) {
                    view.closeView()
                }
            })
    }

    @SuppressLint("CheckResult")
    fun loadChildren() {
        com.winom.olog.b_2.c(TAG, "loadChildren ----> start ")
        // Runs on the shared executor instead of Rx, so the result is posted back to the view
        // through runOnMain.
        ThreadUtils.getExecutor().execute(Runnable {
            val groups = groupDao.findActiveGroups()
            val items = ArrayList<BatchNameItem>()
            for (group in groups) {
                val item = BatchNameItem()
                var nPingY = ""
                var nLetter = "#"
                // A null group still adds an item, with an empty pinyin and "#" as its letter.
                if (group != null) {
                    item.nickName = group.name
                    item.groupId = group.groupId
                    item.path = group.coverPath
                    nPingY = PinYinUtil.getPinYin(group.name)
                    if (!TextUtils.isEmpty(nPingY)) {
                        // The letter is the first pinyin character in upper case. For example,
                        // pinyin "zhang" gives "Z".
                        nLetter = nPingY.substring(0, 1).uppercase(Locale.getDefault())
                    }
                }
                item.pinyin = nPingY
                item.firstLetter = nLetter
                items.add(item)
            }
            // Relies on BatchNameItem's own ordering, which is applied after pinyin and letters
            // are set.
            items.sort()
            com.winom.olog.b_2.c(TAG, "loadChildren ----> end ")
            runOnMain(Runnable { view.showBatchNames(items) })
        })
    }

    init {
        // All three DAOs are taken from app-wide singletons once, when the presenter is created.
        relationDao = AppDataHub.getInstance().relationDao
        photoDao = StorageManager.getInstance().photoDao
        groupDao = AppDataHub.getInstance().groupDao
    }

    companion object {
        private const val TAG = "UnrecognizedPresenter"
    }
}
