/*
 * Diffs the grid's current rows against the rows left after a merge, matching rows with equals.
 * The old rows are read live from the activity's adapter. Contents always count as unchanged, so
 * the result carries no change notifications, only structural ones.
 */
package com.soldelix.bizparent.ui.combine;

import androidx.recyclerview.widget.DiffUtil;

import com.soldelix.bizparent.model.CombineItem;

import java.util.List;

class MergeDiffCallback extends DiffUtil.Callback {
    final CombineListActivity activity;
    final List newList;
    MergeDiffCallback(CombineListActivity activity, List newList) {
        this.activity = activity;
        this.newList = newList;
    }
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        CombineItem oldItem = activity.adapter.getAllItems().get(oldItemPosition);
        Object newItem = newList.get(newItemPosition);
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }

    @Override
    public int getOldListSize() {
        return activity.adapter.getAllItems().size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }
}
