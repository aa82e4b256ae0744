/*
 * Tells DiffUtil how to match the rows of two mixed lists made of date headers and photo items. A
 * date header matches a date header with the same timestamp. A photo matches a photo with the same
 * MD5. Any other pairing never matches. A matched photo is never reported as unchanged, so each
 * one is rebound with payload 3, while matched dates count as unchanged.
 */
package com.soldelix.bizparent.ui.editlist;

import androidx.recyclerview.widget.DiffUtil;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizparent.model.EditListDateItem;

import java.util.List;

class EditListDiffCallback extends DiffUtil.Callback {
    final List oldItems;
    final List newItems;

    EditListDiffCallback(EditListActivity editListActivity, List oldList, List newList) {
        this.oldItems = oldList;
        this.newItems = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldItems.get(oldItemPosition);
        Object newItem = this.newItems.get(newItemPosition);
        if ((oldItem instanceof EditListDateItem) && (newItem instanceof EditListDateItem)) {
            return ((EditListDateItem) oldItem).getTimeStamp() == ((EditListDateItem) newItem).getTimeStamp();
        }
        return false;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldItems.get(oldItemPosition);
        Object newItem = this.newItems.get(newItemPosition);
        if ((oldItem instanceof EditListDateItem) && (newItem instanceof EditListDateItem)) {
            return ((EditListDateItem) oldItem).getTimeStamp() == ((EditListDateItem) newItem).getTimeStamp();
        }
        if ((oldItem instanceof PhotoFeatureItem) && (newItem instanceof PhotoFeatureItem)) {
            // The MD5 is read from both photos, and equals is called on the old one's, so the old
            // item's photo info and MD5 must not be null.
            return ((PhotoFeatureItem) oldItem).getPhotoInfo().getMd5().equals(((PhotoFeatureItem) newItem).getPhotoInfo().getMd5());
        }
        return false;
    }

    @Override
    public Object getChangePayload(int oldPos, int newPos) {
        Object oldItem = this.oldItems.get(oldPos);
        Object newItem = this.newItems.get(newPos);
        if ((oldItem instanceof PhotoFeatureItem) && (newItem instanceof PhotoFeatureItem)) {
            return 3;
        }
        return null;
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }
}
