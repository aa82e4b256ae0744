/*
 * Binds an EditTitleItem to a header row holding a single text view, in the same multitype list as
 * the edit rows. Full binds and any non-empty partial update both go through bindTitle, which
 * replaces the title text and so refreshes the whole row.
 */
package com.soldelix.bizalbum.ui.singleedit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.EditTitleItem;

import app.res2.LayoutIds;
import app.res2.ResId;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class EditTitleAdapter extends me.drakeet.multitype.ItemViewBinder<EditTitleItem, EditTitleAdapter.TitleViewHolder> {

    @Override
    protected TitleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflated unattached; RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(LayoutIds.item_edit_title, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou\u2026dit_title, parent, false)");
        return new TitleViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(TitleViewHolder holder, EditTitleItem item) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        bindTitle(holder, item);
    }

    @Override
    protected void onBindViewHolder(TitleViewHolder holder, EditTitleItem item, List<Object> payloads) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        // With no payloads the base binder runs the full bind; any payload, whatever its value,
        // just rebinds the title, since the row has nothing else to update.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        } else {
            bindTitle(holder, item);
        }
    }


    public final void bindTitle(TitleViewHolder holder, EditTitleItem item) {
        Intrinsics.checkParameterIsNotNull(holder, "helper");
        Intrinsics.checkParameterIsNotNull(item, "item");
        // A null title is set as an empty string, so a recycled holder always has its text
        // replaced.
        holder.getTitleText().setText(item.getTitle() == null ? "" : item.getTitle());
    }

    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // Looked up once per holder; the null check fails fast if the layout lacks this id.
            View titleView = itemView.findViewById(ResId.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "itemView.findViewById(R.id.tv_title)");
            titleText = (TextView) titleView;
        }

        public final TextView getTitleText() {
            return titleText;
        }
    }
}
