/*
 * Compares the strip adapter's current paths with a new list for DiffUtil, matching entries by
 * string equality. Contents always count as equal, so the diff yields only inserts, removals and
 * moves. The old side is read live from the fragment's adapter, so that list must stay unchanged
 * while the diff runs.
 */
package com.soldelix.libphoto;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

class SelectedDiffCallback extends DiffUtil.Callback {

    final List newItems;
    final ChooseImageFragment fragment;

    SelectedDiffCallback(ChooseImageFragment fragment, List newItems) {
        this.fragment = fragment;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return fragment.selectedAdapter.getItemCount();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        String oldItem = fragment.selectedAdapter.getSelectedPaths().get(oldItemPosition);
        String newItem = (String) newItems.get(newItemPosition);
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }

}
