package com.soldelix.bizalbum.ui.singleedit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.EditTitleItem;

import app.res2.LayoutIds;
import app.res2.ResId;

import g.p.b.f_2;

import java.util.List;

/**
 * Binds a section title row. Any non-empty payload simply rebinds the title, because the title
 * text is the row's only content.
 */
public final class EditTitleAdapter extends h.a.a.c_2<EditTitleItem, EditTitleAdapter.TitleViewHolder> {

    @Override
    protected TitleViewHolder a(LayoutInflater inflater, ViewGroup parent) {
        f_2.b(inflater, "inflater");
        f_2.b(parent, "parent");
        View view = inflater.inflate(LayoutIds.item_edit_title, parent, false);
        f_2.a(view, "inflater.inflate(R.layou\u2026dit_title, parent, false)");
        return new TitleViewHolder(view);
    }

    @Override
    protected void a(TitleViewHolder holder, EditTitleItem item) {
        f_2.b(holder, "holder");
        f_2.b(item, "item");
        bindTitle(holder, item);
    }

    @Override
    protected void a(TitleViewHolder holder, EditTitleItem item, List<Object> payloads) {
        f_2.b(holder, "holder");
        f_2.b(item, "item");
        f_2.b(payloads, "payloads");
        if (payloads.isEmpty()) {
            super.a(holder, item, payloads);
        } else {
            bindTitle(holder, item);
        }
    }


    public final void bindTitle(TitleViewHolder holder, EditTitleItem item) {
        f_2.b(holder, "helper");
        f_2.b(item, "item");
        // A null title shows as empty text, so a recycled holder never keeps the previous row's
        // title.
        holder.getTitleText().setText(item.getTitle() == null ? "" : item.getTitle());
    }

    /**
     * Holds the title view. The cast assumes tv_title in item_edit_title is a TextView.
     */
    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            f_2.b(itemView, "itemView");
            View titleView = itemView.findViewById(ResId.tv_title);
            f_2.a(titleView, "itemView.findViewById(R.id.tv_title)");
            titleText = (TextView) titleView;
        }

        public final TextView getTitleText() {
            return titleText;
        }
    }
}
