/*
 * Shows a list of NamePYItem names in a RecyclerView, with a check icon on each row whose item is
 * in a separate selected list. Row taps are reported by adapter position to an
 * OnItemCheckListener. The adapter never changes the selection itself. The owner edits the list
 * returned by getSelectedItems and then notifies with a payload, so only the check icons are
 * rebound.
 */
package com.soldelix.bizalbum.ui.albumprogress.school;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.NamePYItem;

import app.res2.LayoutIds;
import app.res2.ResId;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.SchoolViewHolder> {

    /**
     * setData replaces both lists by reference, so the owner and the adapter share the same
     * selected list object afterwards.
     */
    private List<NamePYItem> items = new ArrayList<>();
    private List<NamePYItem> selectedItems = new ArrayList<>();
    private OnItemCheckListener listener;

    SchoolAdapter() {
    }

    public List<NamePYItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Does not notify the RecyclerView, so the caller must call a notify method afterwards before
     * any row refreshes.
     */
    public void setData(List<NamePYItem> items, List<NamePYItem> selectedItems) {
        this.items = items;
        this.selectedItems = selectedItems;
    }

    @Override
    public SchoolViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SchoolViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutIds.item_switch_school, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SchoolViewHolder schoolViewHolder, int i, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(schoolViewHolder, i, payloads);
            return;
        }

        NamePYItem item = items.get(i);
        // contains relies on NamePYItem equality, so a row shows as checked only if its item
        // equals an entry in the selected list.
        if (selectedItems.contains(item)) {
            schoolViewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            schoolViewHolder.checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(SchoolViewHolder schoolViewHolder, int i) {
        NamePYItem item = items.get(i);
        schoolViewHolder.nameText.setText(item.getName());
        if (selectedItems.contains(item)) {
            schoolViewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            schoolViewHolder.checkIcon.setVisibility(View.GONE);
        }
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public class SchoolViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView checkIcon;

        public SchoolViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(ResId.tv_name);
            checkIcon = itemView.findViewById(ResId.iv_check);

            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            // A row that is being removed or is not yet laid out reports NO_POSITION. Such a tap
            // is dropped rather than passed on as an invalid index.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            listener.onItemChecked(position);
        }
    }

    public interface OnItemCheckListener {
        void onItemChecked(int position);
    }
}
