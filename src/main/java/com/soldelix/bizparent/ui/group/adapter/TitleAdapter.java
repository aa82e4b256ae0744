/*
 * Binds header rows whose text is a formatted string built from the GroupIdItem's group id. A full
 * bind and a partial bind set the same text. The partial path exists so a payload from
 * GroupDiffCallback (1, when the id changes) refreshes the title directly rather than going back
 * through the base binder.
 */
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

import me.drakeet.multitype.ItemViewBinder;

import java.util.List;

public class TitleAdapter extends ItemViewBinder<GroupIdItem, TitleAdapter.TitleViewHolder> {

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView;
        }
    }

    @Override // me.drakeet.multitype.ItemViewBinder
    protected TitleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TitleViewHolder(inflater.inflate(LayoutRes.item_named_title, parent, false));
    }

    @Override // me.drakeet.multitype.ItemViewBinder
    protected void onBindViewHolder(TitleViewHolder holder, GroupIdItem item) {
        // The group id is the format argument; for example, an id of 4 is formatted into the
        // named-title string as 4.
        holder.titleView.setText(AppUtils.getFormattedString(StringIds.group_home_named_title, Integer.valueOf(item.getGroupId())));
    }

    @Override // me.drakeet.multitype.ItemViewBinder
    protected void onBindViewHolder(TitleViewHolder holder, GroupIdItem item, List<Object> payloads) {
        // An empty payload list means a full bind, which the base binder sends to the two-argument
        // overload above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        } else {
            holder.titleView.setText(AppUtils.getFormattedString(StringIds.group_home_named_title, Integer.valueOf(item.getGroupId())));
        }
    }
}
