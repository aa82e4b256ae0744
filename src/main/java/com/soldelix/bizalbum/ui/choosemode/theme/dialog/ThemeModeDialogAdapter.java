/*
 * Binds theme items into the rows of the theme dialog, each showing the name and a formatted
 * progress percentage coloured by completion. Each row's view holder catches the tap and looks up
 * the item at its current adapter position. It then passes that item's theme and isCommon() flag
 * to the listener given at construction.
 */
package com.soldelix.bizalbum.ui.choosemode.theme.dialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.ThemeModeItem;
import com.soldelix.tonot.uibase.adapter.BaseListAdapter;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;
import app.album.ui.AlbumTypeMapper;
import app.base.display.AppUtils;

public final class ThemeModeDialogAdapter extends BaseListAdapter<ThemeModeItem, ThemeModeDialogAdapter.ThemeModeViewHolder> {
    private final OnThemeSelectListener listener;

    /**
     * Receives the tapped item's theme string and its isCommon() flag as isCard; ThemeModeFragment
     * matches on both values.
     */
    public interface OnThemeSelectListener {
        void onThemeSelected(String theme, boolean isCard);
    }

    public ThemeModeDialogAdapter(OnThemeSelectListener listener) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    /**
     * Static accessor that the inner view holder uses to reach the private listener.
     */
    public static final OnThemeSelectListener access$getListener$p(ThemeModeDialogAdapter themeModeDialogAdapter) {
        return themeModeDialogAdapter.listener;
    }

    @Override
    public ThemeModeViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = getInflater(parent.getContext()).inflate(LayoutIds.item_theme_mode_dialog, parent, false);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "getLayoutInflater(parent\u2026de_dialog, parent, false)");
        return new ThemeModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThemeModeViewHolder holder, int position) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");
        super.onBindViewHolder(holder, position);
        ThemeModeItem item = getItem(position);
        holder.getThemeText().setText(item.getName());
        // The progress value is turned into a percentage by AlbumTypeMapper.formatPercent and
        // inserted into the theme_mode_dialog_progress format string.
        holder.getProgressText().setText(AppUtils.getFormattedString(StringResourceIds.theme_mode_dialog_progress, AlbumTypeMapper.formatPercent(item.getProgress())));
        // Only an exact float 1.0 counts as complete and gets the first colour. Any other value,
        // such as 0.999 or -1, gets the second colour.
        if (item.getProgress() == 1.0f) {
            holder.getProgressText().setTextColor(Color.parseColor("#1FD3E0"));
        } else {
            holder.getProgressText().setTextColor(Color.parseColor("#FF5E54"));
        }
    }

    public final class ThemeModeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView progressText;
        private final TextView themeText;

        public ThemeModeViewHolder(View view) {
            super(view);
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(view, "view");
            View findViewById = view.findViewById(ResId.theme);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.theme)");
            this.themeText = (TextView) findViewById;
            View findViewById2 = view.findViewById(ResId.progress);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(findViewById2, "view.findViewById(R.id.progress)");
            this.progressText = (TextView) findViewById2;
            // The holder is its own click listener, so one listener per row serves every later
            // rebind.
            this.itemView.setOnClickListener(this);
        }

        public final TextView getProgressText() {
            return this.progressText;
        }

        public final TextView getThemeText() {
            return this.themeText;
        }

        @Override
        public void onClick(View v) {
            ThemeModeItem item;
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(v, "v");
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the row is being
            // removed or is waiting for layout. Taps at that point are ignored, and so are taps
            // where the item is null.
            if (adapterPosition == -1 || (item = ThemeModeDialogAdapter.this.getItem(adapterPosition)) == null) {
                return;
            }
            // The item's isCommon() value is what arrives as the isCard argument.
            ThemeModeDialogAdapter.access$getListener$p(ThemeModeDialogAdapter.this).onThemeSelected(item.getTheme(), item.isCommon());
        }
    }
}
