/*
 * Binds plain String items to rows inflated from item_select_photo_date as a MultiType
 * ItemViewBinder: onCreateViewHolder inflates the row and wraps it in DateViewHolder, which finds
 * the tv_date TextView once, and onBindViewHolder writes the string into it.
 */
package com.soldelix.bizalbum.ui.selectphoto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutIds;
import app.res2.ResId;

import kotlin.jvm.internal.Intrinsics;

import me.drakeet.multitype.ItemViewBinder;

import org.jetbrains.annotations.NotNull;

public final class DateAdapter extends ItemViewBinder<String, DateAdapter.DateViewHolder> {
    @Override
    protected DateViewHolder onCreateViewHolder(@NotNull LayoutInflater layoutInflater, @NotNull ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // Passing false for attachToRoot keeps the inflated row detached so the RecyclerView can
        // attach it itself, while the parent still supplies the layout params.
        View inflate = layoutInflater.inflate(LayoutIds.item_select_photo_date, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "inflater.inflate(R.layou\u2026hoto_date, parent, false)");
        return new DateViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(@NotNull DateViewHolder dateViewHolder, @NotNull String str) {
        Intrinsics.checkParameterIsNotNull(dateViewHolder, "holder");
        Intrinsics.checkParameterIsNotNull(str, "item");
        dateViewHolder.getDateView().setText(str);
    }

    public static final class DateViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private TextView dateView;

        public DateViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            // The view is looked up once per holder and reused on every bind; the layout must
            // contain a tv_date TextView or the null check or cast fails here.
            View findViewById = this.itemView.findViewById(ResId.tv_date);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.tv_date)");
            this.dateView = (TextView) findViewById;
        }

        @NotNull
        public final TextView getDateView() {
            return this.dateView;
        }
    }
}
