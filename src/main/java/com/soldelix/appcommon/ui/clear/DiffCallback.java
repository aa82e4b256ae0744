/*
 * Compares the old and new quick-clear lists of date items and photos for DiffUtil. Date items
 * match by timestamp and photos by md5, while items of different types never match. Because
 * areContentsTheSame always returns false, every matched pair is also reported as changed and its
 * cell rebinds.
 */
package com.soldelix.appcommon.ui.clear;

import androidx.recyclerview.widget.DiffUtil;

import com.soldelix.bizgroup.model.EditDateItem;
import com.soldelix.bizgroup.storage.PhotoInfo;

import java.util.List;

class DiffCallback extends DiffUtil.Callback {

    final List oldList;
    final List newList;

    DiffCallback(QuickClearActivity activity, List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newListPosition) {
        Object oldItem = oldList.get(oldPosition);
        Object newItem = newList.get(newListPosition);
        if (oldItem instanceof EditDateItem && newItem instanceof EditDateItem) {
            EditDateItem oldEditItem = (EditDateItem) oldItem;
            EditDateItem newEditItem = (EditDateItem) newItem;
            return oldEditItem.getTimeStamp() == newEditItem.getTimeStamp();
        }
        if (oldItem instanceof PhotoInfo && newItem instanceof PhotoInfo) {
            PhotoInfo oldPhotoInfo = (PhotoInfo) oldItem;
            PhotoInfo newPhotoInfo = (PhotoInfo) newItem;
            return oldPhotoInfo.getMd5().equals(newPhotoInfo.getMd5());
        }
        // Any other pairing, such as a date item against a photo, counts as different, so one is
        // removed and the other inserted.
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }
}
