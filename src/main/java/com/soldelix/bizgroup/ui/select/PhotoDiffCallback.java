/*
 * Diffs the selected-photos strip, read live from the activity's `selectedAdapter`, against a new
 * list. Two items count as the same when their photo MD5s match. Contents always count as equal,
 * so a dispatch yields only inserts, removals and moves, never change events.
 */
package com.soldelix.bizgroup.ui.select;

import androidx.recyclerview.widget.DiffUtil;

import com.soldelix.bizgroup.model.PhotoFeatureItem;

import java.util.List;

class PhotoDiffCallback extends DiffUtil.Callback {
    final SelectGroupPhotoActivity activity;
    final List newList;

    PhotoDiffCallback(SelectGroupPhotoActivity activity, List newList) {
        this.activity = activity;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // The old side is whatever the strip adapter holds when the diff runs, not a snapshot
        // taken at construction.
        return activity.selectedAdapter.getItemCount();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The `newList` entries must be `PhotoFeatureItem`, and every photo on both sides needs
        // non-null photo info and an MD5.
        return activity.selectedAdapter.getPhotos().get(oldItemPosition).getPhotoInfo().getMd5()
                .equals(((PhotoFeatureItem) newList.get(newItemPosition)).getPhotoInfo().getMd5());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }
}
