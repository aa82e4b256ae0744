/*
 * Performs the same path comparison as SelectedDiffCallback for the diff run after each grid tap:
 * entries match by string equality and contents always count as equal. The old side is read live
 * from the fragment's strip adapter, which must keep its list unchanged until the result is
 * dispatched.
 */
package com.soldelix.libphoto;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

class SelectedUpdateDiffCallback extends DiffUtil.Callback {

    final List newItems;
    final ChooseImageFragment fragment;

    SelectedUpdateDiffCallback(ChooseImageFragment fragment, List newItems) {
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
