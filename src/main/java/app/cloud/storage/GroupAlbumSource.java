/*
 * Supplies album entries for the check-album screen from the group tables reached through
 * AppDataHub. getAlbumItems turns each GroupInfo into a CheckAlbumItem with a display name, a
 * pinyin sort key and a cover path, then sorts the list in one of two ways. The built-in groups -2
 * and 0 get localized titles and their newest photo. getFaceRect looks up stored face rectangles
 * for a photo md5 in StorageManager's relation DAO.
 */
package app.cloud.storage;

import android.graphics.RectF;
import android.text.TextUtils;

import androidx.core.util.Pair;

import app.base.display.AppUtils;
import app.checkalbum.CheckAlbumDataSource;
import app.res3.StringIds;

import com.soldelix.bizgroup.model.CheckAlbumItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.uibase.utils.PinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupAlbumSource implements CheckAlbumDataSource {

    @Override
    public CheckAlbumItem getAlbumItem(String md5) {
        return null;
    }

    @Override
    public List<CheckAlbumItem> getAlbumItems(int type) {
        // Type 0 lists groups whose state is 0; any other type lists named active groups.
        List<GroupInfo> groupList = type == 0 ? AppDataHub.getInstance().getGroupDao().findByState(0) :
                AppDataHub.getInstance().getGroupDao().findNamedActiveGroups();
        List<CheckAlbumItem> checkAlbumItemList = new ArrayList<>();
        for (GroupInfo groupInfo : groupList) {
            CheckAlbumItem item = new CheckAlbumItem();
            item.setGroupId(groupInfo.getGroupId());
            if (groupInfo.getGroupId() == -2) {
                attachPhoto(-2, item);
                item.setName(AppUtils.getString2(StringIds.group_item_other_title));
            }
            else if (groupInfo.getGroupId() == 0) {
                attachPhoto(0, item);
                item.setName(AppUtils.getString2(StringIds.group_item_no_face_title));
            }
            else {
                item.setName(groupInfo.getName());
            }
            // Null or empty names keep an empty pinyin and the first letter "#"; otherwise the
            // letter is the uppercased first pinyin character.
            String pinyin = "";
            String firstLetter = "#";
            if (!TextUtils.isEmpty(item.getName())) {
                pinyin = PinYinUtil.getPinYin(item.getName());
                firstLetter = pinyin.substring(0, 1).toUpperCase();
            }
            item.setPinyin(pinyin);
            item.setFirstLetter(firstLetter);
            item.setPath(groupInfo.getCoverPath());
            checkAlbumItemList.add(item);
        }
        // Type 0 uses CheckAlbumItem's own ordering and then puts an "all" entry with group id -1
        // at index 0. Other types put every "#" item after the lettered ones and order the rest by
        // pinyin, ignoring case: items with pinyin "bo", "An" and an unnamed item sort as "An",
        // "bo", unnamed.
        if (type == 0) {
            Collections.sort(checkAlbumItemList);
            addSpecialItem(AppUtils.getString2(StringIds.all), checkAlbumItemList);
        }
        else {
            Collections.sort(checkAlbumItemList, (o1, o2) -> {
                if ("#".equals(o2.getFirstLetter()) && !"#".equals(o1.getFirstLetter())) {
                    return 1;
                }
                if (!"#".equals(o2.getFirstLetter()) && "#".equals(o1.getFirstLetter())) {
                    return -1;
                }
                return o1.getPinyin().compareToIgnoreCase(o2.getPinyin());
            });
        }
        return checkAlbumItemList;
    }

    @Override
    public Set<Pair<String, Integer>> getTagCounts(String md5) {
        return new HashSet<>();
    }

    @Override
    public RectF getFaceRect(String rootPath, String md5, int faceIndex, boolean croppedPrior) {
        // Falls back to the unit rectangle (0,0,1,1) when md5 or rootPath is empty or the photo
        // has no stored faces; rootPath is only checked, never used further.
        RectF result = new RectF(0, 0, 1, 1);
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(rootPath)) {
            return result;
        }
        List<Pair<Integer, RectF>> faces = StorageManager.getInstance().getGroupRelationDao().listFaceRects(md5);
        if (faces.size() == 0) {
            return result;
        }
        RectF first = faces.get(0).second;
        // faceIndex -1 asks for the first stored face; otherwise a matching index wins. With no
        // match, the result is the unit rectangle when croppedPrior is set and the first face when
        // it is not: stored indices 2 and 5 with faceIndex 3 give face 2 unless croppedPrior.
        if (faceIndex == -1) {
            return first;
        }
        for (Pair<Integer, RectF> item : faces) {
            if (item.first == faceIndex) {
                return item.second;
            }
        }
        return croppedPrior ? new RectF(0, 0, 1, 1) : first;
    }

    @Override
    public float getScore(int groupId, String md5) {
        return 0;
    }

    private void attachPhoto(int groupId, CheckAlbumItem item) {
        PhotoInfo photoInfo = AppDataHub.getInstance().getPhotoStore().findLatestInGroup(groupId);
        if (photoInfo != null) {
            item.setPhotoInfo(photoInfo);
        }
    }

    private void addSpecialItem(String name, List<CheckAlbumItem> checkAlbumItemList) {
        CheckAlbumItem item = new CheckAlbumItem();
        item.setGroupId(-1);
        item.setName(name);
        PhotoInfo photoInfo = AppDataHub.getInstance().getPhotoStore().getLatestPhoto();
        if (photoInfo != null) {
            item.setPhotoInfo(photoInfo);
        }
        checkAlbumItemList.add(0, item);
    }
}
