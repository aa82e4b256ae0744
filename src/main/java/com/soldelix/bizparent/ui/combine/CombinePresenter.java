/*
 * Runs the storage work behind the group list on the I/O scheduler and reports each result to the
 * CombineView on the main thread. loadCombineData builds sorted CombineItem rows for a list type
 * and stores that type. updateBlacklistState later reads the stored type to choose which state to
 * write, so a load has to come first. mergeGroups folds the given groups into a target group and
 * deletes their group records. Each callback is skipped when view is null.
 */
package com.soldelix.bizparent.ui.combine;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.soldelix.bizgroup.utils.FaceGroupHelper;
import com.soldelix.bizparent.model.CombineItem;
import com.soldelix.tonot.uibase.BasePresenter;
import com.soldelix.tonot.uibase.utils.PinYinUtil;
import com.winom.olog.b_2;

import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudDao;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupInfo;
import app.cloud.storage.GroupRelationDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CombinePresenter extends BasePresenter<CombineView> {
    private GroupDao groupRepo;
    private GroupRelationDao groupMergeRepo;
    private CloudDao cloudNameRepo;

    /**
     * Set only by loadCombineData. Before any load it is 0, which makes updateBlacklistState write
     * state 1.
     */
    private int listType;

    public CombinePresenter(CombineView view) {
        super(view);
        groupRepo = AppDataHub.getInstance().getGroupDao();
        groupMergeRepo = AppDataHub.getInstance().getRelationDao();
        cloudNameRepo = AppDataHub.getInstance().getPhotoDao();
    }

    /**
     * Duplicate ids collapse in the set, so each old group is combined and deleted once. The
     * target must already be left out of toCombineItems, as CombineListActivity.mergeIntoGroup
     * does. Otherwise its own group record would be deleted too.
     */
    @SuppressLint("CheckResult")
    public void mergeGroups(List<CombineItem> toCombineItems, int toGroupId) {
        Observable.fromCallable(() -> {
            Set<Integer> oldGroupIds = new HashSet<>();
            for (CombineItem item : toCombineItems) {
                oldGroupIds.add(item.getGroupId());
            }
            groupMergeRepo.combineGroups(oldGroupIds, toGroupId);
            for (int groupId : oldGroupIds) {
                groupRepo.deleteByGroupId(groupId);
            }
            b_2.c("CombinePresenter", "merge newgroupid: " + toGroupId + "  --> olditems -->" + toCombineItems);
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (view != null) {
                view.onMergeFinished(toGroupId);
            }
        });
    }

    /**
     * Writes the state for each item one at a time, then passes the same list back to the view for
     * its toast count.
     */
    @SuppressLint("CheckResult")
    public void updateBlacklistState(List<CombineItem> itemList) {
        Observable.fromCallable(() -> {
            // type 3 shows hidden groups again (state 0), other types hide them (state 1)
            int state;
            if (listType == 3) {
                state = 0;
            } else {
                state = 1;
            }
            for (CombineItem item : itemList) {
                groupRepo.updateState(item.getGroupId(), state);
            }
            b_2.c("CombinePresenter", "black list: " + itemList + "  --> state =" + state);
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (view != null) {
                view.onBlacklistUpdated(itemList);
            }
        });
    }

    /**
     * Types 0, 1 and 2 list groups in state 0, and type 3 lists groups in state 1. Special groups
     * are always skipped, and type 1 also skips sourceGroupId.
     */
    @SuppressLint("CheckResult")
    public void loadCombineData(int type, int sourceGroupId) {
        b_2.c("CombinePresenter", "loadCombineData Start:   type =" + type);
        listType = type;
        Observable.fromCallable(() -> {
            List<CombineItem> dataList = new ArrayList<>();
            int state;
            List<GroupInfo> groups;
            if (type == 0 || type == 1) {
                groups = groupRepo.findUntypedByState(0);
            } else {
                state = type == 3 ? 1 : 0;
                groups = groupRepo.findUntypedByState(state);
            }
            for (GroupInfo group : groups) {
                if (FaceGroupHelper.isSpecialGroup(group.getGroupId())) {
                    continue;
                }
                if (type == 1 && sourceGroupId == group.getGroupId()) {
                    continue;
                }
                CombineItem item = new CombineItem();
                String pinYin = "";
                // The letter is the upper-cased first character of the name's pinyin, so "zhang"
                // gives "Z". It stays "#" when the name or its pinyin is empty.
                String firstLetter = "#";
                if (!TextUtils.isEmpty(group.getName())) {
                    item.setNickName(group.getName());
                    pinYin = PinYinUtil.getPinYin(group.getName());
                    if (!TextUtils.isEmpty(pinYin)) {
                        firstLetter = pinYin.substring(0, 1).toUpperCase();
                    }
                }
                item.setPinyin(pinYin);
                item.setFirstLetter(firstLetter);
                item.setGroupId(group.getGroupId());
                item.setCoverPath(group.getCoverPath());

                List<String> cloudNames = cloudNameRepo.findNamesByGroupId(group.getGroupId());
                // Joins the group's cloud names with commas and drops the trailing one. So "a",
                // "b" becomes "a,b", and no names give an empty string.
                StringBuilder builder = new StringBuilder();
                for (String name : cloudNames) {
                    builder.append(name);
                    builder.append(",");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                item.setCloudName(builder.toString());
                dataList.add(item);
            }
            // Uses CombineItem's own ordering, and the side bar letters follow this order.
            Collections.sort(dataList);
            return dataList;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dataList -> {
            b_2.c("CombinePresenter", "loadCombineData End:  type =" + type);
            if (view != null) {
                view.onDataLoaded(dataList);
            }
        });
    }

}
