/*
 * Binds the quick-clear header row; the Integer item is never read, so the title and description
 * always come from fixed string resources.
 */
package com.soldelix.appcommon.ui.clear;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;

import me.drakeet.multitype.ItemViewBinder;

public class QuickClearHeaderAdapter extends ItemViewBinder<Integer, QuickClearHeaderAdapter.HeaderViewHolder> {

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView nickText, infoText;

        public HeaderViewHolder(View view) {
            super(view);
            nickText = view.findViewById(IdResources.nick);
            infoText = view.findViewById(IdResources.info);
        }
    }

    @Override
    protected HeaderViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching to the parent, since the RecyclerView attaches the row
        // itself.
        return new HeaderViewHolder(inflater.inflate(LayoutResources.item_edit_header_other, parent, false));
    }

    @Override
    protected void onBindViewHolder(HeaderViewHolder holder, Integer item) {
        holder.infoText.setText(StringRes.quick_clear_desc);
        holder.nickText.setText(StringRes.quick_clear);
    }
}
