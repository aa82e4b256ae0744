/*
 * Lets DiffUtil match rows in a mixed list of EditDateItem headers and PhotoFeatureItem photos.
 * Headers match by timestamp and photos by the MD5 from their PhotoInfo. A header never matches a
 * photo. Matched rows are always reported as unchanged, so the only updates sent out are
 * insertions, removals and moves.
 */
package com.soldelix.bizgroup.ui.select;

import androidx.recyclerview.widget.DiffUtil;

import com.soldelix.bizgroup.model.EditDateItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;

import java.util.List;

class PhotoDiffCallback2 extends DiffUtil.Callback {
    final List newList;
    final List oldList;

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Because this is always true, a matched item is never rebound with a change, even when
        // its data differs.
        return true;
    }

    PhotoDiffCallback2(SelectGroupPhotoActivity selectGroupPhotoActivity, List list, List list2) {
        this.oldList = list;
        this.newList = list2;
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldList.get(oldItemPosition);
        Object newItem = this.newList.get(newItemPosition);
        // Two items are the same only if both have the same type; a header paired with a photo
        // falls through to false.
        if ((oldItem instanceof EditDateItem) && (newItem instanceof EditDateItem)) {
            if (((EditDateItem) oldItem).getTimeStamp() == ((EditDateItem) newItem).getTimeStamp()) {
                return true;
            }
            return false;
        } else if (!(oldItem instanceof PhotoFeatureItem) || !(newItem instanceof PhotoFeatureItem)) {
            return false;
        } else {
            return ((PhotoFeatureItem) oldItem).getPhotoInfo().getMd5().equals(((PhotoFeatureItem) newItem).getPhotoInfo().getMd5());
        }
    }
}
