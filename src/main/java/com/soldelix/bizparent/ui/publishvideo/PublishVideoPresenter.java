/*
 * Builds the rows for the video publish screen and turns the checked rows into publish tasks.
 * loadPublishList looks up the group on an IO thread, keeps it in groupInfo and creates one
 * PublishVideoInfo per selected media item for the view. publish reads that stored groupInfo, so
 * it needs a successful loadPublishList first. Both methods do their work on the IO thread and
 * report results to PublishVideoView on the main thread.
 */
package com.soldelix.bizparent.ui.publishvideo;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.bizparent.model.PublishVideoInfo;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.DateUtils2;
import com.soldelix.tonot.uibase.BasePresenter;
import com.winom.olog.b_2;

import app.base.display.AppUtils;
import app.res3.StringIds;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PublishVideoPresenter extends BasePresenter<PublishVideoView> {
    /**
     * Set by loadPublishList once the group is found, and read by publish to choose whether child
     * ids are attached.
     */
    private GroupInfo groupInfo;
    private GroupDao groupDao;
    /**
     * Blocks a second publish while one is running. It is cleared when the publish completes or
     * fails.
     */
    private boolean publishing;

    public PublishVideoPresenter(PublishVideoView view) {
        super(view);
        groupDao = AppDataHub.getInstance().getGroupDao();
        // the entity store is fetched but its result is not kept
        DataCenter.getAccountStorage().getEntityStore();
    }

    @SuppressLint("CheckResult")
    public void loadPublishList(final int groupId, final ArrayList<PhotoFeatureItem> list) {
        Observable.fromCallable(new Callable<ArrayList<PublishVideoInfo>>() {
            @Override
            public ArrayList<PublishVideoInfo> call() throws Exception {
                GroupInfo group = groupDao.findByGroupId(groupId);
                ArrayList<PublishVideoInfo> result = new ArrayList<>();
                if (group == null) {
                    if (view != null) {
                        view.error(AppUtils.getString2(StringIds.publish_video_load_data_error));
                    }
                    return result;
                }
                groupInfo = group;
                // Only the nickname is filled in from the group; every other shared field comes
                // from a freshly created PublishVideoInfo.
                PublishVideoInfo model = new PublishVideoInfo();
                model.setNickName(group.getName());
                for (PhotoFeatureItem item : list) {
                    // Each row copies the item's photo and time, gets an empty string, a
                    // one-element list holding groupId and true, and has its time-of-day label
                    // derived from the item's time.
                    PublishVideoInfo info = new PublishVideoInfo(item.getPhotoInfo(), model.getUserId(), model.getNickName(), model.getClassName(),
                            model.getSchoolName(), model.getClassId(), model.getChildId(), "", item.getTime(),
                            DateUtils2.getAmPm(item.getTime()), CollectionsKt.listOf(new Integer[]{Integer.valueOf(groupId)}), true);
                    result.add(info);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<PublishVideoInfo>>() {
            @Override
            public void accept(ArrayList<PublishVideoInfo> publishVideoInfos) {
                if (null != view) {
                    view.showPublishList(publishVideoInfos);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null) {
                    view.error(AppUtils.getString2(StringIds.publish_video_load_error));
                }
                // The failure is logged as well as shown, so the cause survives after the message
                // is dismissed.
                b_2.c("PublishVideoPresneter", "generate list error:" + throwable);
            }
        });
    }

    @SuppressLint("CheckResult")
    public void publish(final List<? extends PublishVideoInfo> list, final int publishTo) {
        // A second call made while a publish is running is ignored.
        if (publishing) {
            return;
        }
        publishing = true;
        // A one-element array gives the callbacks a flag they can change: it is written on the IO
        // thread and read later on the main thread.
        final boolean[] noneChecked = {true};
        Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                List<PublishInfo> tasks = new ArrayList<>();
                if (list != null) {
                    for (PublishVideoInfo item : list) {
                        // Unchecked rows are skipped. For example, if one of two rows is checked,
                        // one task is built and the flag becomes false.
                        if (item.isChecked()) {
                            noneChecked[0] = false;
                            PublishInfo info = new PublishInfo();
                            info.setType(2);
                            info.setClassId(item.getClassId());
                            // Child ids are attached only when the group type is 0 and the row has
                            // a non-empty child id. If groupInfo was never set, this line throws
                            // and the error consumer handles it.
                            if (groupInfo.getType() == 0 && !TextUtils.isEmpty(item.getChildId())) {
                                info.setChildIds(CollectionsKt.listOf(new String[]{item.getChildId()}));
                            }
                            info.setRemark(item.getRemark());
                            info.setCreateDate(System.currentTimeMillis());
                            info.setPublishFrom(3);
                            PublishResource resource = new PublishResource();
                            resource.setPath(item.getPhotoInfo().getPath());
                            resource.setMd5(item.getPhotoInfo().getMd5());
                            resource.setGroupId(item.getGroupId());
                            // Each task holds exactly one resource, taken from that row's photo
                            // path, md5 and group id.
                            info.setResourceList(CollectionsKt.listOf(new PublishResource[]{resource}));
                            info.setPublishTo(publishTo);
                            tasks.add(info);
                        }
                    }
                }
                // insertTasks is called even when no row was checked, in which case the list is
                // empty.
                PublishBridgeManager.getInstance().insertTasks(tasks);
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                // When no row was checked, the view gets a not-selected error instead of the
                // success callback. The stream still completes, so the guard is reset either way.
                if (noneChecked[0]) {
                    if (view != null) {
                        view.error(AppUtils.getString2(StringIds.publish_video_not_select));
                    }
                    return;
                }
                if (view != null) {
                    view.onPublishSuccess();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                publishing = false;
                if (view != null) {
                    view.error(AppUtils.getString2(StringIds.publish_video_error));
                }
                b_2.c("PublishVideoPresneter", "publish task error:" + throwable);
            }
        }, new Action() {
            @Override
            public void run() {
                // Completion resets the publishing guard; the error callback resets it too.
                publishing = false;
            }
        });
    }
}
