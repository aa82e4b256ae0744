package com.soldelix.bizalbum.ui.choosemode.student;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableRes;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;
import app.album.database.AlbumDatabaseManager;
import app.album.database.ElementRelationDao;
import app.album.database.ElementRelationInfo;
import app.album.AlbumImageLoader;
import app.album.AlbumImageRequest;
import app.album.ui.AlbumTypeMapper;
import app.base.display.AppUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizalbum.model.StudentAlbumItem;
import com.soldelix.tonot.uibase.adapter.BaseListAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class StudentAlbumAdapter extends BaseListAdapter<StudentAlbumItem, StudentAlbumAdapter.AlbumViewHolder> {

    /**
     * Class id forwarded to the detail screen on click; it stays empty until setClassId is called.
     */
    private String classId = "";
    /**
     * Maps order id to a flag. A TRUE entry wraps the percent in the album_state_local format
     * string, while a missing or FALSE entry shows the bare percent.
     */
    private HashMap<String, Boolean> localStateMap = new HashMap<>();

    /**
     * Cover size in pixels is the screen width minus 100dp, split over three columns. Example: a
     * 1080 px screen at density 3 gives (1080 - 300) / 3 = 260.
     */
    private final int itemWidth = ((int) ((AppUtils.getScreenWidth() - AppUtils.dp2px(100.0f)) / 3.0f));
    private final ElementRelationDao albumManager = AlbumDatabaseManager.instance.getElementRelationDao();

    public final class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView coverView;
        private final TextView albumNameView;
        private final TextView pageCountView;
        private final TextView childNameView;
        private final TextView progressView;
        /**
         * Handle of the progress computation started for this holder, or null; bindProgress
         * replaces it on every call.
         */
        private io.reactivex.disposables.Disposable disposable;

        @Override
        public void onClick(View v) {
            StudentAlbumItem item = getItem(getAdapterPosition());
            if (item != null) {
                // Opens the single album detail route with the child, album and order ids, the
                // adapter's class id, and editing turned on.
                ARouter.getInstance().build("/album/singleDetail").withString("child_id", item.getChildId()).withString("album_id", item.getAlbumId()).withString("order_id", item.getOrderId()).withString("classId", getClassId()).withBoolean("is_edit", true).navigation();
            }
        }

        public AlbumViewHolder(View view) {
            super(view);
            ImageView cover = view.findViewById(ResId.cover);
            this.coverView = cover;
            TextView pageCount = view.findViewById(ResId.page_count);
            this.pageCountView = pageCount;
            TextView name = view.findViewById(ResId.name);
            this.childNameView = name;
            TextView albumName = view.findViewById(ResId.album_name);
            this.albumNameView = albumName;
            TextView progress = view.findViewById(ResId.progress);
            this.progressView = progress;
            // The holder is its own click listener, so a click reads the item at its current
            // adapter position, not one captured at bind time.
            this.itemView.setOnClickListener(this);
        }

        public final ImageView getCoverView() {
            return this.coverView;
        }

        public final TextView getAlbumNameView() {
            return this.albumNameView;
        }

        public final TextView getPageCountView() {
            return this.pageCountView;
        }

        public final TextView getChildNameView() {
            return this.childNameView;
        }

        public final TextView getProgressView() {
            return this.progressView;
        }

        public final io.reactivex.disposables.Disposable getDisposable() {
            return this.disposable;
        }

        public final void setDisposable(io.reactivex.disposables.Disposable disposable) {
            this.disposable = disposable;
        }
    }

    public final void setClassId(String str) {
        this.classId = str;
    }

    public final String getClassId() {
        return this.classId;
    }

    public final ElementRelationDao getAlbumManager() {
        return this.albumManager;
    }

    private final void bindProgress(final AlbumViewHolder viewHolder, final int i) {
        final StudentAlbumItem item = getItem(i);
        // Any earlier computation for this holder is cancelled first, so a load started for a
        // previous position cannot trigger a rebind.
        io.reactivex.disposables.Disposable disposable = viewHolder.getDisposable();
        if (disposable != null) {
            disposable.dispose();
        }
        // Negative progress means not yet computed: the view is set to GONE and the value is
        // loaded off the main thread.
        if (item.getProgress() < 0) {
            viewHolder.getProgressView().setVisibility(8);
            viewHolder.setDisposable(io.reactivex.Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return computeProgress();
                }

                public final boolean computeProgress() {
                    // The result is written straight into the item on the io thread, and the
                    // main-thread rebind below then reads it.
                    item.setProgress(StudentAlbumAdapter.this.getAlbumManager().getOrderProgress(item.getOrderId()));
                    return true;
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                @Override
                public final void accept(Boolean bool) {
                    // Payload 0 takes the partial path of onBindViewHolder, which calls
                    // bindProgress again. With progress now stored, it draws the value instead of
                    // loading, provided the DAO returned a non-negative number.
                    StudentAlbumAdapter.this.notifyItemChanged(i, 0);
                }
            }));
            return;
        }
        // Intrinsics.areEqual accepts the null returned for a missing key, which then counts like
        // FALSE.
        if (Intrinsics.areEqual(localStateMap.get(item.getOrderId()), Boolean.TRUE)) {
            viewHolder.getProgressView().setText(AppUtils.getFormattedString(StringResourceIds.album_state_local, AlbumTypeMapper.formatPercent(item.getProgress())));
        } else {
            viewHolder.getProgressView().setText(AlbumTypeMapper.formatPercent(item.getProgress()));
        }
        int dot_album_unfinish;
        // Only an exact 1.0 counts as finished and gets the finished dot. Any other value, such as
        // 0.99, gets the unfinished dot and the other text color.
        if (((double) item.getProgress()) == 1.0d) {
            viewHolder.getProgressView().setTextColor(Color.parseColor("#1FD3E0"));
            dot_album_unfinish = DrawableRes.dot_album_finished;
        } else {
            viewHolder.getProgressView().setTextColor(Color.parseColor("#FF5E54"));
            dot_album_unfinish = DrawableRes.dot_album_unfinish;
        }
        // setCompoundDrawables shows a drawable only if its bounds are already set, unlike the
        // WithIntrinsicBounds variant.
        viewHolder.getProgressView().setCompoundDrawables(AppUtils.getDrawable(dot_album_unfinish), null, null, null);
        // Set back to VISIBLE, undoing the GONE applied while the value was loading.
        viewHolder.getProgressView().setVisibility(0);
    }

    public final HashMap<String, Boolean> getLocalStateMap() {
        return this.localStateMap;
    }

    public final void setLocalStateMap(HashMap<String, Boolean> hashMap) {
        this.localStateMap = hashMap;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = getInflater(viewGroup.getContext());
        View view = layoutInflater.inflate(LayoutIds.item_student_album, viewGroup, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        StudentAlbumItem item = getItem(position);
        AlbumImageLoader.INSTANCE.display(new AlbumImageRequest(holder.getCoverView(), item.getOrderId(), item.getAlbumId(), item.getSheetId(), item.getPageId(), item.getChildId(), null, null, null, this.itemWidth, this.itemWidth, null), true);
        holder.getPageCountView().setText(AppUtils.getFormattedString(StringResourceIds.album_student_count, Integer.valueOf(item.getPageCount())));
        holder.getChildNameView().setText(item.getChildName());
        holder.getAlbumNameView().setText(item.getAlbumName());
        bindProgress(holder, position);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, which is delegated to the superclass.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Each payload is handled on its own. An ElementRelationInfo or the Integer 0 re-runs
        // bindProgress; anything else refreshes only the percent text and the cover, leaving
        // color, dot and visibility as they were.
        for (Object obj : payloads) {
            if (obj instanceof ElementRelationInfo) {
                bindProgress(holder, position);
            } else if (Intrinsics.areEqual(obj, 0)) {
                bindProgress(holder, position);
            } else {
                StudentAlbumItem item = getItem(position);
                if (Intrinsics.areEqual(localStateMap.get(item.getOrderId()), Boolean.TRUE)) {
                    holder.getProgressView().setText(AppUtils.getFormattedString(StringResourceIds.album_state_local, AlbumTypeMapper.formatPercent(item.getProgress())));
                } else {
                    holder.getProgressView().setText(AlbumTypeMapper.formatPercent(item.getProgress()));
                }
                AlbumImageLoader.INSTANCE.display(new AlbumImageRequest(holder.getCoverView(), item.getOrderId(), item.getAlbumId(), item.getSheetId(), item.getPageId(), item.getChildId(), null, null, null, this.itemWidth, this.itemWidth, null), true);
            }
        }
    }

    @Override
    public void onViewRecycled(AlbumViewHolder holder) {
        // Cancelling here stops a pending progress load from notifying a rebind after the holder
        // has left the screen.
        super.onViewRecycled(holder);
        io.reactivex.disposables.Disposable disposable = holder.getDisposable();
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
