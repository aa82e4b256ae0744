/*
 * Lets DiffUtil compare the paths the selected-cover strip shows now with a new path list. Paths
 * match when their strings are equal. The old list is read live from the activity's
 * selectedAdapter, so the diff must finish before setSelectedPaths replaces it.
 */
package com.soldelix.bizparent.ui.combine;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

class CoverDiffCallback extends DiffUtil.Callback {
    final CombineListActivity activity;
    final List newList;
    CoverDiffCallback(CombineListActivity activity, List newList) {
        this.activity = activity;
        this.newList = newList;
    }
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        String oldItem = activity.selectedAdapter.getSelectedPaths().get(oldItemPosition);
        Object newItem = newList.get(newItemPosition);
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }

    @Override
    public int getOldListSize() {
        return activity.selectedAdapter.getItemCount();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }
}
