/*
 * Binds TitleItem entries to a fixed title layout in a multitype list; since TitleItem has no
 * fields, the holder keeps no view references and binding does nothing.
 */
package com.soldelix.bizparent.ui.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.lib.group.LayoutIds;

import com.soldelix.bizparent.ui.group.item.TitleItem;

import me.drakeet.multitype.ItemViewBinder;

public class TitleAdapter2 extends ItemViewBinder<TitleItem, TitleAdapter2.TitleViewHolder> {

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected TitleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TitleViewHolder(inflater.inflate(LayoutIds.item_unnamed_title,
                parent, false));
    }

    /**
     * Left empty because there is no item data to apply.
     */
    @Override
    protected void onBindViewHolder(TitleViewHolder holder, TitleItem item) {

    }
}
