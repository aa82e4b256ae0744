/*
 * Shows a single-choice list of five media filter rows. Each row's label and indent come from its
 * position, not its Integer value. The choice is held in selectedIndex and redrawn through payload
 * 1, which only recolours the label and shows or hides the check icon. Tapping the row that is
 * already selected shows a toast instead of changing the selection.
 */
package com.soldelix.bizparent.ui.editlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.tonot.uibase.adapter.BaseListAdapter;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.res3.ColorRes;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.base.display.AppUtils;

import java.util.List;

public class MediaTypeAdapter extends BaseListAdapter<Integer, MediaTypeAdapter.MediaTypeViewHolder> {

    /**
     * Position of the chosen row; it defaults to the first row, and the dialog reads it when Done
     * is pressed.
     */
    private int selectedIndex = 0;

    /**
     * The selected row gets dark text and a visible check icon; every other row gets grey text
     * with the icon gone.
     */
    private void updateItemState(MediaTypeViewHolder holder, int pos) {
        if (selectedIndex == pos) {
            holder.nameText.setTextColor(AppUtils.getColor(ColorRes.color_ff333333));
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(AppUtils.getColor(ColorRes.color_ff999999));
            holder.selectIcon.setVisibility(View.GONE);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @NonNull
    @Override
    public MediaTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaTypeViewHolder(getInflater(parent.getContext()).inflate(LayoutRes.item_switch_media_type, parent, false));
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Payload 1 makes every row run only updateItemState, which is enough to move the
        // highlight.
        notifyItemRangeChanged(0, getItemCount(), 1);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaTypeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ViewGroup.MarginLayoutParams lineParams = (ViewGroup.MarginLayoutParams) holder.divider.getLayoutParams();
        ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) holder.nameText.getLayoutParams();
        // A position outside 0–4 leaves the label as it was, so a recycled view would keep its old
        // text.
        switch (position) {
            case 0:
                holder.nameText.setText(StringIds.edit_list_media_filter_all);
                break;
            case 1:
                holder.nameText.setText(StringIds.edit_list_media_filter_published);
                break;
            case 2:
                holder.nameText.setText(StringIds.edit_list_media_filter_un_publish);
                break;
            case 3:
                holder.nameText.setText(StringIds.edit_list_media_filter_publishing);
                break;
            case 4:
                holder.nameText.setText(StringIds.edit_list_media_filter_ignored);
                break;
        }

        // The first row, All, is indented 20 dp and the others 38 dp, and the divider shares the
        // same left margin as the text.
        int margin = position != 0 ? AppUtils.dp2px(38) : AppUtils.dp2px(20);
        lineParams.leftMargin = margin;
        textParams.leftMargin = margin;

        updateItemState(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaTypeViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind with label and margins; any payload only
        // refreshes the selection state.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            updateItemState(holder, position);
        }
    }

    class MediaTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View selectIcon;
        private TextView nameText;
        private View divider;

        public MediaTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(IdRes.iv_select);
            nameText = itemView.findViewById(IdRes.tv_name);
            divider = itemView.findViewById(IdRes.line);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // The holder may have no adapter position while the data is changing, so such clicks
            // are ignored.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }

            // Re-tapping the current choice keeps it and only shows the toast.
            if (selectedIndex == pos) {
                ToastHelper.getInstance().show(v.getContext(), StringIds.edit_list_media_filter_empty);
                return;
            }

            selectedIndex = pos;
            // Rebinds every row with payload 1, so both the old and the new selection are redrawn.
            notifyItemRangeChanged(0, getItemCount(), 1);
        }
    }
}
