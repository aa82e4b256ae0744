/*
 * Shows CombineItem rows as a single-choice list. Each row has a circular cover, a name with a
 * generic fallback title, and a cloud-name line that is hidden when empty. The selection is stored
 * in selectedKeys as the string form of the clicked adapter position. getSelectedGroupId turns
 * that position back into an item's group id.
 */
package com.soldelix.bizparent.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizparent.model.CombineItem;

import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class CombineDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CombineItem> items = new ArrayList<>();
    /**
     * Holds at most one entry, because each click clears it before adding. Positions are stored as
     * strings, e.g. "2" for the third row.
     */
    private List<String> selectedKeys = new ArrayList<>();

    /**
     * Parses the stored position and returns that item's group id. Any exception is caught, so -1
     * comes back when nothing is selected or the position no longer fits the list. Example: after
     * clicking row 2 it returns items.get(2).getGroupId().
     */
    public int getSelectedGroupId() {
        try {
            return items.get(Integer.parseInt(selectedKeys.get(0))).getGroupId();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CombineItem model = items.get(position);
        CombineDialogViewHolder viewHolder = (CombineDialogViewHolder) holder;
        viewHolder.bind(model);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.view_combine_dialog, parent,
                        false);
        return new CombineDialogViewHolder(view);
    }

    /**
     * Replaces the list reference itself and redraws every row.
     */
    public void setItems(List<CombineItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private class CombineDialogViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView headView;
        private TextView nameView;
        private TextView classNameView;

        public CombineDialogViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(IdRes.cb_choose);
            headView = itemView.findViewById(IdRes.iv_head);
            nameView = itemView.findViewById(IdRes.tv_name);
            classNameView = itemView.findViewById(IdRes.tv_class_name);

            itemView.setOnClickListener(this::onItemClick);
            checkBox.setClickable(false);
        }

        public void bind(CombineItem item) {
            // The checked state comes from the holder's current adapter position rather than from
            // the item, because the selection is stored by position.
            if (selectedKeys.contains(String.valueOf(getAdapterPosition()))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            nameView.setText(TextUtils.isEmpty(item.getNickName()) ?
                    itemView.getContext().getString(StringIds.group_un_know_title) : item.getNickName());
            classNameView.setText(item.getCloudName());
            classNameView.setVisibility(TextUtils.isEmpty(item.getCloudName()) ? View.GONE : View.VISIBLE);

            ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setTag(item.getCoverPath());
            DisplayOptions2 options = new DisplayOptions2();
            options.setCircleCrop(true);
            builder.setTransformation(options);
            builder.setTarget(headView);
            imageLoader.preloadImage(builder.build());
        }

        /**
         * Clears the previous choice, checks this row at once and stores its position. It then
         * redraws the whole list so that bind unchecks the previously chosen row.
         */
        private void onItemClick(View v) {
            selectedKeys.clear();
            checkBox.setChecked(true);
            selectedKeys.add(String.valueOf(getAdapterPosition()));

            notifyDataSetChanged();
        }
    }

}
