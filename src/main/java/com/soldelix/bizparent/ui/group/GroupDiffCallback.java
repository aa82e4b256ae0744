/*
 * Tells RecyclerView's DiffUtil how two snapshots of the mixed group list relate, so that only
 * changed rows are animated and rebound. Item identity depends on the item's type and, for most
 * types, on its group id. Content equality compares only the fields each row shows. For changed
 * rows, getChangePayload gives a marker that the group adapters read to rebind part of a row
 * instead of all of it.
 */
package com.soldelix.bizparent.ui.group;

import androidx.recyclerview.widget.DiffUtil;

import com.soldelix.bizparent.ui.group.item.GroupIdItem;
import com.soldelix.bizparent.ui.group.item.GroupInfo;
import com.soldelix.bizparent.ui.group.item.GroupPhotoList;
import com.soldelix.bizparent.ui.group.item.GroupSortItem;
import com.soldelix.bizparent.ui.group.item.TitleItem;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

class GroupDiffCallback extends DiffUtil.Callback {
    /**
     * Raw lists, because header, title, group and photo-list rows share one list.
     */
    final List oldList;
    final List newList;

    GroupDiffCallback(GroupFragment fragment, List oldList, List newList) {
        super();
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public int getOldListSize() {
        return this.oldList.size();
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldList.get(oldItemPosition);
        Object newItem = this.newList.get(newItemPosition);
        // isInstance requires the new item to be of the old item's class or a subclass, so rows of
        // different types never pair up.
        if (!oldItem.getClass().isInstance(newItem)) {
            return false;
        }
        // Any two GroupIdItem rows count as the same row; a change in their id is caught by the
        // content check instead.
        if (oldItem instanceof GroupIdItem) {
            return true;
        }
        if (oldItem instanceof GroupSortItem) {
            return ((GroupSortItem) oldItem).getGroupId() == ((GroupSortItem) newItem).getGroupId();
        } else if (oldItem instanceof TitleItem) {
            return true;
        } else {
            if (oldItem instanceof GroupInfo) {
                return ((GroupInfo) oldItem).getGroupId() == ((GroupInfo) newItem).getGroupId();
            } else if (oldItem instanceof GroupPhotoList) {
                return ((GroupPhotoList) oldItem).getGroupId() == ((GroupPhotoList) newItem).getGroupId();
            } else {
                // Types not listed here never match, so DiffUtil removes and re-inserts such rows.
                return false;
            }
        }
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this only for pairs already accepted by areItemsTheSame, which is what
        // lets the casts below assume both items share a type.
        Object oldItem = this.oldList.get(oldItemPosition);
        Object newItem = this.newList.get(newItemPosition);
        if (oldItem instanceof GroupIdItem) {
            return ((GroupIdItem) oldItem).getGroupId() == ((GroupIdItem) newItem).getGroupId();
        } else if (oldItem instanceof GroupSortItem) {
            GroupSortItem os = (GroupSortItem) oldItem;
            GroupSortItem ns = (GroupSortItem) newItem;
            // These are the four fields a named-group row shows, and they match the payload codes
            // built in getChangePayload.
            if (Objects.equals(os.getName(), ns.getName()) && Objects.equals(os.getAvatarPath(), ns.getAvatarPath()) && os.getUnpublishedCount() == ns.getUnpublishedCount() && os.getNewCount() == ns.getNewCount()) {
                return true;
            }
            return false;
        } else if (oldItem instanceof TitleItem) {
            // Title rows always compare equal, so a diff never rebinds them.
            return true;
        } else {
            if (oldItem instanceof GroupInfo) {
                // Only the name is compared; other fields of a GroupInfo do not trigger a rebind.
                return Objects.equals(((GroupInfo) oldItem).getName(), ((GroupInfo) newItem).getName());
            }
            if (oldItem instanceof GroupPhotoList) {
                // Only the count is compared, so a photo-list row is rebound when its count
                // differs, for example from 3 to 4.
                return ((GroupPhotoList) oldItem).getCount() == ((GroupPhotoList) newItem).getCount();
            }
            return false;
        }
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldList.get(oldItemPosition);
        Object newItem = this.newList.get(newItemPosition);
        if (oldItem instanceof GroupIdItem) {
            return 1;
        }
        if (!(oldItem instanceof GroupSortItem)) {
            if (oldItem instanceof GroupInfo) {
                return 1;
            }
            if (!(oldItem instanceof GroupPhotoList)) {
                // Types other than these have no partial-update marker and get a full rebind.
                return null;
            }
            return 1;
        } else {
            GroupSortItem os = (GroupSortItem) oldItem;
            GroupSortItem ns = (GroupSortItem) newItem;
            // 1: name, 2: avatar, 3: unpublished count, 4: new count
            Set<Integer> res = new HashSet<>();
            if (!Objects.equals(os.getName(), ns.getName())) {
                res.add(1);
            }
            if (!Objects.equals(os.getAvatarPath(), ns.getAvatarPath())) {
                res.add(2);
            }
            if (os.getUnpublishedCount() != ns.getUnpublishedCount()) {
                res.add(3);
            }
            if (os.getNewCount() != ns.getNewCount()) {
                res.add(4);
            }
            return res;
        }
    }
}
