/*
 * Binds ListDetailTitleItem rows for a MultiType RecyclerView list, showing only the item's name
 * in a single title TextView found when the holder is built.
 */
package com.soldelix.bizalbum.ui.listdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.ListDetailTitleItem;

import app.res2.LayoutIds;
import app.res2.ResId;

import me.drakeet.multitype.ItemViewBinder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Takes no constructor arguments and keeps no state of its own beyond what ItemViewBinder
 * provides.
 */
public final class TitleItemAdapter extends ItemViewBinder<ListDetailTitleItem, TitleItemAdapter.TitleViewHolder> {

    @NotNull
    @Override
    protected TitleViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = inflater.inflate(LayoutIds.item_list_title, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…ist_title, parent, false)");
        return new TitleViewHolder(view);
    }

    /**
     * Both paths end in bindTitle. With no payloads the library default routes to the two-argument
     * overload, and with any payload the title is set directly, so partial updates also refresh
     * the name.
     */
    @Override
    protected void onBindViewHolder(@NotNull TitleViewHolder holder, @NotNull ListDetailTitleItem item, @NotNull List<Object> payloads) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        } else {
            bindTitle(holder, item);
        }
    }

    @Override
    protected void onBindViewHolder(@NotNull TitleViewHolder holder, @NotNull ListDetailTitleItem item) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        bindTitle(holder, item);
    }

    /**
     * Shared by both bind overloads, so changes to how a title row is filled belong here.
     */
    public final void bindTitle(@NotNull TitleViewHolder helper, @NotNull ListDetailTitleItem item) {
        Intrinsics.checkParameterIsNotNull(helper, "helper");
        Intrinsics.checkParameterIsNotNull(item, "item");
        helper.getTitle().setText(item.getName());
    }

    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        @NotNull
        public final TextView getTitle() {
            return title;
        }

        /**
         * The layout must contain tv_title as a TextView; the holder caches it for later binds and
         * attaches no click handling.
         */
        public TitleViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View titleView = itemView.findViewById(ResId.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "itemView.findViewById(R.id.tv_title)");
            title = (TextView) titleView;
        }
    }

}
