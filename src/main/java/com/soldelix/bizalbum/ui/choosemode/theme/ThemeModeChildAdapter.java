/*
 * Shows the page cells of one theme group in a grid: each cell has a cover image, a progress label
 * and a title, and tapping a cell opens ListDetailActivity for that page's theme. Progress values
 * are written into the items by ThemeModeAdapter, which then sends payload 0 here. Titles missing
 * from an item are built on an IO thread from a page count and delivered through payload 1. Each
 * payload leads to a partial bind that touches only the cover and progress or only the title, and
 * holders keep their title subscription so recycling can dispose it.
 */
package com.soldelix.bizalbum.ui.choosemode.theme;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.ThemeModeChildItem;
import com.soldelix.bizalbum.ui.listdetail.ListDetailActivity;
import com.soldelix.tonot.uibase.adapter.BaseListAdapter;

import app.res2.DrawableRes;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;
import app.album.database.AlbumDatabaseManager;
import app.album.database.PageRelationDao;
import app.album.AlbumImageLoader;
import app.album.AlbumImageRequest;
import app.album.ui.AlbumTypeMapper;
import app.base.display.AppUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class ThemeModeChildAdapter extends BaseListAdapter<ThemeModeChildItem, ThemeModeChildAdapter.ChildViewHolder> {

    /**
     * Fixed when the adapter is created and forwarded unchanged to the detail screen on click.
     */
    private final String classId;

    private final PageRelationDao dataSource = AlbumDatabaseManager.instance.getPageRelationDao();

    /**
     * Set by ThemeModeAdapter to whether this grid belongs to the common group; sent with each
     * click.
     */
    private boolean selected;

    public final String getClassId() {
        return classId;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean z) {
        selected = z;
    }

    public ThemeModeChildAdapter(String classId) {
        this.classId = classId;
    }

    /**
     * Cell edge in pixels used to size cover requests: on a 1080 px wide screen where 100 dp is
     * 300 px, (1080 - 300) / 3 gives 260.
     */
    private final int itemSize = (int) ((AppUtils.getScreenWidth() - AppUtils.dp2px(100f)) / 3.0f);

    /**
     * An item without a title gets one built from the page count at its theme and position, then
     * the cell is re-bound with payload 1; once a title exists it is simply shown.
     */
    private final void bindTitle(ChildViewHolder holder, int position) {
        if ( position == RecyclerView.NO_POSITION) {
            return;
        }
        ThemeModeChildItem item = getItem(position);
        // Items from tagged pages usually arrive with the page name as their title; other items
        // arrive with a null title and take the load path.
        if (TextUtils.isEmpty(item.getTitle())) {
            io.reactivex.disposables.Disposable disposable = Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public final Boolean call() {
                    item.setTitle(AppUtils.getFormattedString(StringResourceIds.theme_mode_title,
                            dataSource.countAtPosition(item.getTheme(), item.getPosition())));
                    return true;
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                @Override
                public final void accept(Boolean b) {
                    // Payload 1 routes back into bindTitle, which now finds a non-empty title and
                    // sets the text.
                    notifyItemChanged(position, 1);
                }
            });
            holder.setDisposable(disposable);
        } else {
            holder.getNameView().setText(item.getTitle());
        }
    }

    /**
     * Draws the progress label and starts loading the cover image for one cell.
     */
    private final void bindCover(ChildViewHolder holder, int position) {
        ThemeModeChildItem item = getItem(position);
        // A negative value means progress is not loaded yet; the presenter creates every item with
        // -1f.
        if (item.getProgress() < 0) {
            holder.getProgressView().setVisibility(View.GONE);
        } else {
            holder.getProgressView().setText(AlbumTypeMapper.formatPercent(item.getProgress()));
            int drawableId;
            // As in the parent row, only an exact 1.0f counts as finished and selects the finished
            // colour and dot.
            if (item.getProgress() == 1.0f) {
                holder.getProgressView().setTextColor(Color.parseColor("#1FD3E0"));
                drawableId = DrawableRes.dot_album_finished;
            } else {
                holder.getProgressView().setTextColor(Color.parseColor("#FF5E54"));
                drawableId = DrawableRes.dot_album_unfinish;
            }
            holder.getProgressView().setCompoundDrawables(AppUtils.getDrawable(drawableId), null, null, null);
            holder.getProgressView().setVisibility(View.VISIBLE);
        }
        ImageView imageView = holder.getCoverView();
        String orderId = item.getOrderId();
        String albumId = item.getAlbumId();
        String sheetId = item.getSheetId();
        String pageId = item.getPageId();
        String childId = item.getChildId();
        int width = this.itemSize;
        int height = this.itemSize;
        // The request is square, sized to itemSize, and identifies the image by order, album,
        // sheet, page and child ids.
        AlbumImageLoader.INSTANCE.display(new AlbumImageRequest(imageView, orderId,
                albumId, sheetId, pageId, childId, null, null, null, width,
                height, null), true);
    }

    static {
        new Companion();
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater(parent.getContext()).inflate(LayoutIds.item_theme_mode_child, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindCover(holder, position);
        bindTitle(holder, position);
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position, List<Object> payloads) {
        // Several payloads may arrive together, so each one is handled in turn: 0 redoes cover and
        // progress, 1 redoes the title, and any other value is ignored.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                if (Objects.equals(payload, 0)) {
                    bindCover(holder, position);
                } else if (Objects.equals(payload, 1)) {
                    bindTitle(holder, position);
                }
            }
        }
    }

    @Override
    public void onViewRecycled(ChildViewHolder holder) {
        super.onViewRecycled(holder);
        io.reactivex.disposables.Disposable disposable = holder.getDisposable();
        if (disposable != null) {
            // Stops a pending title load so it cannot notify a position this holder no longer
            // shows.
            disposable.dispose();
        }
    }

    public final class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView coverView;
        private final TextView nameView;
        private final TextView progressView;

        private io.reactivex.disposables.Disposable disposable;

        public final io.reactivex.disposables.Disposable getDisposable() {
            return disposable;
        }

        public final ImageView getCoverView() {
            return coverView;
        }

        public final TextView getNameView() {
            return nameView;
        }

        public final TextView getProgressView() {
            return progressView;
        }

        public final void setDisposable(io.reactivex.disposables.Disposable disposable) {
            this.disposable = disposable;
        }

        public ChildViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(ResId.cover);
            coverView = (ImageView) findViewById;
            View findViewById2 = view.findViewById(ResId.name);
            nameView = (TextView) findViewById2;
            View findViewById3 = view.findViewById(ResId.progress);
            progressView = (TextView) findViewById3;
            // The whole cell is clickable, not only the cover.
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = this.getAdapterPosition();
            // Ignores taps on a holder that is not tied to an item, such as one being removed.
            if ( adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            ThemeModeChildItem item = ThemeModeChildAdapter.this.getItem(adapterPosition);
            if (item != null) {
                Context context = v.getContext();
                ListDetailActivity.Navigator navigator = ListDetailActivity.NAVIGATOR;
                // Opens the detail screen for the item's theme and name, together with the grid's
                // common-group flag and class id.
                context.startActivity(navigator.createIntent(context, item.getTheme(), item.getName(),
                        ThemeModeChildAdapter.this.isSelected(), ThemeModeChildAdapter.this.getClassId(), true));
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
