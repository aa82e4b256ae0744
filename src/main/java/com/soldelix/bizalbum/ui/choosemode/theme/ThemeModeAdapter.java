/*
 * Renders the choose-mode list as one row per theme group, each row holding a three-column grid of
 * page cells driven by its own ThemeModeChildAdapter. Binding a row fills that grid and shows the
 * group's progress. If the group's progress is still negative, the missing values are loaded from
 * the element relation DAO on an IO thread and the row is re-bound with payload 0. That payload
 * path runs bindProgress, which in turn sends payload 0 to the child adapter so every cell redraws
 * its own progress. Each row holder keeps the subscription it started so that onViewRecycled can
 * dispose it.
 */
package com.soldelix.bizalbum.ui.choosemode.theme;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.ThemeModeChildItem;
import com.soldelix.bizalbum.model.ThemeModeItem;
import com.soldelix.tonot.uibase.adapter.BaseListAdapter;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;
import app.album.database.AlbumDatabaseManager;
import app.album.database.ElementRelationDao;
import app.album.ui.AlbumTypeMapper;
import app.base.display.AppUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

public final class ThemeModeAdapter extends BaseListAdapter<ThemeModeItem, ThemeModeAdapter.ParentViewHolder> {

    /**
     * Read by each ParentViewHolder constructor and handed to that row's child adapter, so a value
     * set after holders exist only reaches holders created afterwards.
     */
    private String classId = "";

    /**
     * Queried only inside refreshProgressAsync, on the IO scheduler, never on the main thread.
     */
    private final ElementRelationDao progressTracker = AlbumDatabaseManager.instance.getElementRelationDao();

    public final ElementRelationDao getProgressTracker() {
        return progressTracker;
    }

    /**
     * A single pool shared by every row's inner RecyclerView, so grid cell holders that scroll out
     * of one row can be reused by another row.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    public final RecyclerView.RecycledViewPool getViewPool() {
        return viewPool;
    }

    public final String getClassId() {
        return classId;
    }

    public final void setClassId(String str) {
        classId = str;
    }

    static {
        new Companion();
    }

    /**
     * Fills in negative progress values for one group and its items in the background, then asks
     * the adapter to redraw only that row's progress.
     */
    private final void refreshProgressAsync(ParentViewHolder holder) {
        // The position is captured before the async work so the completion callback knows which
        // row to notify; NO_POSITION means the holder is not currently tied to an item, so nothing
        // is loaded.
        final int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        final ThemeModeItem group = getItem(adapterPosition);
        io.reactivex.disposables.Disposable disposable = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public final Boolean call() {
                // Only items whose progress is still negative are queried, so items already loaded
                // keep their values and are not read again.
                for (ThemeModeChildItem item : group.getItems()) {
                    if (item.getProgress() < 0) {
                        item.setProgress(progressTracker.getPositionProgress(item.getTheme(), item.getPosition()));
                    }
                }
                // The common group takes the aggregate tagged progress; every other group takes
                // the progress of its own theme.
                group.setProgress(group.isCommon() ? progressTracker.getTaggedProgress() : progressTracker.getThemeProgress(group.getTheme()));
                return true;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public final void accept(Boolean b) {
                // Payload 0 makes RecyclerView call the payload overload, which runs bindProgress
                // instead of a full rebind; the group's progress is now set, so no further load is
                // started.
                notifyItemChanged(adapterPosition, 0);
            }
        });
        // Stored so onViewRecycled can dispose it; a later call replaces the reference with the
        // newer subscription.
        holder.setDisposable(disposable);
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater(parent.getContext()).inflate(LayoutIds.item_theme_mode_parent, parent, false);
        return new ParentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParentViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ThemeModeItem items = getItem(position);
        holder.getThemeView().setText(items.getName());
        // The child adapter's selected flag mirrors whether this group is the common one, and
        // cells pass it on when tapped.
        holder.getChildAdapter().setSelected(items.isCommon());
        // The same child adapter instance is reused whenever this holder shows another group, so
        // its items are replaced wholesale and fully refreshed.
        holder.getChildAdapter().clear();
        holder.getChildAdapter().addItems(items.getItems());
        holder.getChildAdapter().notifyDataSetChanged();
        bindProgress(holder, position);
        // Hints depend on whether a common group exists: with groups [common, A, B], row 0 shows
        // the top hints, row 1 (A) the bottom hints and row 2 none; with [A, B], row 0 shows the
        // bottom hints and row 1 none.
        if (position == 0) {
            // 第一项：根据是否为common显示不同的提示
            if (items.isCommon()) {
                holder.getHintLayout().setVisibility(View.VISIBLE);
                holder.getHint1View().setText(StringResourceIds.choose_mode_theme_hint_top1);
                holder.getHint2View().setText(StringResourceIds.choose_mode_theme_hint_top2);
            } else {
                holder.getHintLayout().setVisibility(View.VISIBLE);
                holder.getHint1View().setText(StringResourceIds.choose_mode_theme_hint_bottom1);
                holder.getHint2View().setText(StringResourceIds.choose_mode_theme_hint_bottom2);
            }
        } else if (position == 1) {
            // Row 1 is the first ordinary theme only when row 0 is the common group, since the
            // presenter places the common group first when it has items.
            if (getItem(0).isCommon()) {
                holder.getHintLayout().setVisibility(View.VISIBLE);
                holder.getHint1View().setText(StringResourceIds.choose_mode_theme_hint_bottom1);
                holder.getHint2View().setText(StringResourceIds.choose_mode_theme_hint_bottom2);
            } else {
                holder.getHintLayout().setVisibility(View.GONE);
            }
        } else {
            // 隐藏掉hint layout
            holder.getHintLayout().setVisibility(View.GONE);
        }
        // Every row except the first gets a divider above its content.
        holder.getDivider().setVisibility(position == 0 ? (View.GONE) : (View.VISIBLE));
    }

    /**
     * A negative group progress hides the label and starts the background load; otherwise the
     * label shows the formatted percentage.
     */
    private void bindProgress(ParentViewHolder holder, int position) {
        ThemeModeItem item = getItem(position);
        if (item.getProgress() < 0) {
            holder.getProgressView().setVisibility(View.GONE);
            refreshProgressAsync(holder);
        } else {
            holder.getProgressView().setText(AppUtils.getFormattedString(StringResourceIds.theme_mode_dialog_progress,
                    AlbumTypeMapper.formatPercent(item.getProgress())));
            // Only an exact 1.0f counts as finished and gets the first colour; any lower value,
            // such as 0.75f, gets the other colour.
            if (item.getProgress() == 1.0f) {
                holder.getProgressView().setTextColor(Color.parseColor("#1FD3E0"));
            } else {
                holder.getProgressView().setTextColor(Color.parseColor("#FF5E54"));
            }
            holder.getProgressView().setVisibility(View.VISIBLE);
            // Payload 0 makes the child adapter run bindCover for every cell, so cell progress
            // values filled in by refreshProgressAsync become visible.
            holder.getChildAdapter().notifyItemRangeChanged(0, holder.getChildAdapter().getItemCount(), 0);
        }
    }

    @Override
    public void onBindViewHolder(ParentViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind; any payload at all, whatever its value, leads
        // only to bindProgress.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            bindProgress(holder, position);
        }
    }

    @Override
    public void onViewRecycled(ParentViewHolder holder) {
        super.onViewRecycled(holder);
        io.reactivex.disposables.Disposable disposable = holder.getDisposable();
        // Disposing drops a pending load so its callback does not notify a row this holder no
        // longer displays.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public final class ParentViewHolder extends RecyclerView.ViewHolder {
        private final TextView themeView;
        private final ThemeModeChildAdapter childAdapter;
        private final TextView progressView;
        private final View hintLayout;
        private final TextView hint1View;
        private final TextView hint2View;
        private final View divider;

        private io.reactivex.disposables.Disposable disposable;

        public final io.reactivex.disposables.Disposable getDisposable() {
            return disposable;
        }

        public final TextView getThemeView() {
            return themeView;
        }

        public final TextView getProgressView() {
            return progressView;
        }

        public final ThemeModeChildAdapter getChildAdapter() {
            return childAdapter;
        }

        public final View getDivider() {
            return divider;
        }

        public final View getHintLayout() {
            return hintLayout;
        }

        public final TextView getHint1View() {
            return hint1View;
        }

        public final TextView getHint2View() {
            return hint2View;
        }

        public final void setDisposable(io.reactivex.disposables.Disposable disposable) {
            this.disposable = disposable;
        }

        public ParentViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(ResId.theme);
            themeView = (TextView) findViewById;
            View findViewById2 = view.findViewById(ResId.progress);
            progressView = (TextView) findViewById2;
            // classId is read at construction time, so each child adapter keeps the value current
            // when its holder was created.
            childAdapter = new ThemeModeChildAdapter(getClassId());
            View findViewById3 = view.findViewById(ResId.top_hint_layout);
            hintLayout = (View) findViewById3;
            View findViewById4 = hintLayout.findViewById(ResId.hint_1);
            hint1View = (TextView) findViewById4;
            View findViewById5 = hintLayout.findViewById(ResId.hint_2);
            hint2View = (TextView) findViewById5;
            divider = view.findViewById(ResId.divider);
            RecyclerView recyclerView = (RecyclerView) (this.itemView).findViewById(ResId.recycler_view);
            Context context = this.itemView.getContext();
            // Three columns, matching the division by 3 used for the cell size in
            // ThemeModeChildAdapter.
            int spanCount = 3;
            recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
            recyclerView.setAdapter(childAdapter);
            recyclerView.setRecycledViewPool(viewPool);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
