/*
 * Binds ThemeItem rows for a MultiType RecyclerView list. Each row shows a title plus photo and
 * text counters written as current against max, colored by completion and hidden when both numbers
 * are zero. The holder looks up its views once when it is created. Its click handler reads the
 * clicked item back from the owning adapter's list by position and forwards that item's page and
 * order ids to the ThemeClickListener supplied at construction.
 */
package com.soldelix.bizalbum.ui.listdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.ThemeItem;

import app.base.display.AppUtils;
import app.res2.ColorIds;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Registered with a MultiTypeAdapter for ThemeItem; noIndent decides whether rows get a 20 dp left
 * inset.
 */
public final class ThemeItemAdapter extends ItemViewBinder<ThemeItem, ThemeItemAdapter.ThemeViewHolder> {
    private final ThemeClickListener listener;
    private final boolean noIndent;

    @Override
    @NotNull
    protected ThemeViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = inflater.inflate(LayoutIds.item_theme, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…tem_theme, parent, false)");
        return new ThemeViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NotNull ThemeViewHolder holder, @NotNull ThemeItem item, @NotNull List<Object> payloads) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        // Only full binds with no payloads reach the two-argument onBindViewHolder, through the
        // library's default. A payload-only update leaves the row as it is.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        }
    }

    @Override
    protected void onBindViewHolder(@NotNull ThemeViewHolder holder, @NotNull ThemeItem item) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        holder.getTitle().setText(item.getName());
        // Highlight a counter once it is complete
        if (item.getPhotoMax() <= 0 || item.getPhotoMax() != item.getPhotoCurrent()) {
            holder.getPhoto().setTextColor(AppUtils.getColor(ColorIds.color_ff999999));
        } else {
            holder.getPhoto().setTextColor(AppUtils.getColor(ColorIds.color_ff1fd3e0));
        }
        if (item.getTextMax() <= 0 || item.getTextMax() != item.getTextCurrent()) {
            holder.getText().setTextColor(AppUtils.getColor(ColorIds.color_ff999999));
        } else {
            holder.getText().setTextColor(AppUtils.getColor(ColorIds.color_ff1fd3e0));
        }
        // 0 and 8 are View.VISIBLE and View.GONE. A counter disappears only when current plus max
        // is zero, as with 0 and 0, while 2 of 0 still shows.
        holder.getPhoto().setVisibility( 0 < item.getPhotoCurrent() + item.getPhotoMax() ? 0 : 8);
        holder.getText().setVisibility(0 < item.getTextCurrent() + item.getTextMax() ? 0 : 8);
        // The formatted strings take current as the first format argument and max as the second.
        holder.getPhoto().setText(AppUtils.getFormattedString(StringResourceIds.str_theme_photo,
                new Object[]{Integer.valueOf(item.getPhotoCurrent()), Integer.valueOf(item.getPhotoMax())}));
        holder.getText().setText(AppUtils.getFormattedString(StringResourceIds.str_theme_text,
                new Object[]{Integer.valueOf(item.getTextCurrent()), Integer.valueOf(item.getTextMax())}));
        // Only the left padding changes: it is 0 when noIndent is true and 20 dp converted to
        // pixels otherwise.
        holder.getContainer().setPadding(noIndent ? 0 : AppUtils.dp2px(20.0F), 0, 0, 0);
    }

    public ThemeItemAdapter(@NotNull ThemeClickListener onItemClickListener, boolean noIndent) {
        Intrinsics.checkParameterIsNotNull(onItemClickListener, "onItemClickListener");
        this.listener = onItemClickListener;
        this.noIndent = noIndent;
    }

    /**
     * Static bridge so the inner holder's click handler can reach the adapter this binder is
     * registered with.
     */
    public static final MultiTypeAdapter adapterOf(ThemeItemAdapter itemAdapter) {
        return itemAdapter.getAdapter();
    }

    public final ThemeClickListener getListener() {
        return listener;
    }

    public final class ThemeViewHolder extends RecyclerView.ViewHolder {
        private TextView photo;
        private TextView text;
        private TextView title;
        private ConstraintLayout container;

        @NotNull
        public final ConstraintLayout getContainer() {
            return container;
        }

        @NotNull
        public final TextView getPhoto() {
            return photo;
        }

        @NotNull
        public final TextView getText() {
            return text;
        }

        @NotNull
        public final TextView getTitle() {
            return title;
        }

        public ThemeViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View titleView = itemView.findViewById(ResId.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "itemView.findViewById(R.id.tv_title)");
            title = (TextView) titleView;
            View photoView = itemView.findViewById(ResId.tv_photo);
            Intrinsics.checkExpressionValueIsNotNull(photoView, "itemView.findViewById(R.id.tv_photo)");
            photo = (TextView) photoView;
            View textView = itemView.findViewById(ResId.tv_text);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.findViewById(R.id.tv_text)");
            text = (TextView) textView;
            View containerView = itemView.findViewById(ResId.cv_bg);
            Intrinsics.checkExpressionValueIsNotNull(containerView, "itemView.findViewById(R.id.cv_bg)");
            container = (ConstraintLayout) containerView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, reported while the holder is detached or its
                    // position is pending, so such clicks are dropped.
                    if (ThemeViewHolder.this.getAdapterPosition() != -1) {
                        MultiTypeAdapter adapter = ThemeItemAdapter.adapterOf(ThemeItemAdapter.this);
                        Intrinsics.checkExpressionValueIsNotNull(adapter, "adapter");
                        // The item is fetched from the adapter's current list rather than captured
                        // at bind time, so a recycled holder reports whatever item sits at its
                        // position when clicked; entries that are not ThemeItem are ignored.
                        Object item = adapter.getItems().get(ThemeViewHolder.this.getAdapterPosition());
                        if (item != null && (item instanceof ThemeItem)) {
                            ThemeItemAdapter.this.getListener().onItemClick(((ThemeItem) item).getPageId(), ((ThemeItem) item).getOrderId());
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the page id and order id of the tapped theme row.
     */
    public interface ThemeClickListener {
        void onItemClick(String pageId, String orderId);
    }
}
