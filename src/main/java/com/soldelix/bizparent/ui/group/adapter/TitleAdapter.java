package com.soldelix.bizparent.ui.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.display.AppUtils;
import app.res3.LayoutRes;
import app.res3.StringIds;

import com.soldelix.bizparent.ui.group.item.GroupIdItem;

import h.a.a.c_2;

import java.util.List;

/**
 * Shows a GroupIdItem as group_home_named_title formatted with the item's group id.
 */
public class TitleAdapter extends c_2<GroupIdItem, TitleAdapter.TitleViewHolder> {

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // The root of the inflated layout must itself be a TextView, or this cast throws.
            this.titleView = (TextView) itemView;
        }
    }

    @Override // h.a.a.c_2
    protected TitleViewHolder a(LayoutInflater inflater, ViewGroup parent) {
        return new TitleViewHolder(inflater.inflate(LayoutRes.item_named_title, parent, false));
    }

    @Override // h.a.a.c_2
    protected void a(TitleViewHolder holder, GroupIdItem item) {
        holder.titleView.setText(AppUtils.getFormattedString(StringIds.group_home_named_title, Integer.valueOf(item.getGroupId())));
    }

    @Override // h.a.a.c_2
    protected void a(TitleViewHolder holder, GroupIdItem item, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.a(holder, item, payloads);
        } else {
            holder.titleView.setText(AppUtils.getFormattedString(StringIds.group_home_named_title, Integer.valueOf(item.getGroupId())));
        }
    }
}
