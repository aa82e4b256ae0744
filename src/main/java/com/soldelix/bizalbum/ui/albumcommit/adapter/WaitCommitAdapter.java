/*
 * Binds items waiting to be committed as rows of a multi-type list. Each row shows a cover image,
 * a page count, the child and album names and a percentage. The cover is requested at a fixed size
 * equal to one third of the screen width after 100dp is taken off, computed once per adapter.
 * Tapping a row looks up its item in the owning adapter by position and routes to the
 * "/album/singleDetail" screen with that item's ids and this adapter's classId, opened with
 * is_edit false.
 */
package com.soldelix.bizalbum.ui.albumcommit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizalbum.model.WaitCommitDataItem;
import com.soldelix.libimage.BaseImageView;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.StringResourceIds;
import app.album.AlbumImageLoader;
import app.album.AlbumImageRequest;
import app.album.ui.AlbumTypeMapper;
import app.base.display.AppUtils;

import me.drakeet.multitype.ItemViewBinder;

import java.util.List;

import lombok.Getter;

public final class WaitCommitAdapter extends ItemViewBinder<WaitCommitDataItem, WaitCommitAdapter.WaitCommitViewHolder> {

    private final String classId;
    /**
     * Used as both the width and the height in every cover request. For example, a 1080px screen
     * at density 3 gives 100dp = 300px, so the size is (1080 − 300) / 3 = 260px.
     */
    private final int itemWidth;

    public final class WaitCommitViewHolder extends RecyclerView.ViewHolder {

        private BaseImageView cover;

        @Getter
        private TextView childName;
        @Getter
        private TextView pageCount;

        @Getter
        private TextView progress;
        private TextView tvAlbumName;

        private void openDetail() {
            int adapterPosition = getAdapterPosition();
            // A position of -1 means the holder is no longer bound to an item, so the tap is
            // ignored rather than indexing the list with -1.
            if (adapterPosition == -1) {
                return;
            }
            Object obj = WaitCommitAdapter.this.getAdapter().getItems().get(adapterPosition);
            // The owning adapter's item list can hold other types, so the row opens a detail
            // screen only when the item is a WaitCommitDataItem.
            if (obj instanceof WaitCommitDataItem) {
                // The extras carry the item's child, album and order ids plus this adapter's
                // classId. The screen is opened with from = 1 and is_edit false.
                ARouter.getInstance().build("/album/singleDetail").withString("child_id", ((WaitCommitDataItem) obj).getChildId()).withString("album_id", ((WaitCommitDataItem) obj).getAlbumId()).withString("order_id", ((WaitCommitDataItem) obj).getOrderId()).withString("classId", WaitCommitAdapter.this.classId).withInt("from", 1).withBoolean("is_edit", false).navigation();
            }
        }

        public WaitCommitViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(ResId.cover);
            this.cover = (BaseImageView) findViewById;
            View findViewById2 = itemView.findViewById(ResId.page_count);
            this.pageCount = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(ResId.name);
            this.childName = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(ResId.tv_album_name);
            this.tvAlbumName = (TextView) findViewById4;
            View findViewById5 = itemView.findViewById(ResId.progress);
            this.progress = (TextView) findViewById5;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    WaitCommitViewHolder.this.openDetail();
                }
            });
        }

        public final TextView getAlbumName() {
            return this.tvAlbumName;
        }

        public final BaseImageView getCover() {
            return this.cover;
        }
    }

    public WaitCommitAdapter(String classId) {
        this.classId = classId;
        // Computed with float arithmetic and then truncated to int, so the fractional pixel is
        // dropped.
        this.itemWidth = (int) ((AppUtils.getScreenWidth() - AppUtils.dp2px(100.0f)) / 3.0f);
    }

    @Override
    protected void onBindViewHolder(WaitCommitViewHolder holder, WaitCommitDataItem item, List<Object> payloads) {
        // Only a full rebind, with no payloads, reaches super, which passes the work to the
        // two-argument overload. A partial update that carries payloads leaves the row as it was.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads);
        }
    }

    @Override
    protected void onBindViewHolder(WaitCommitViewHolder holder, WaitCommitDataItem item) {
        // Cover image request for this row's order, album, sheet, page and child ids, sized
        // itemWidth by itemWidth.
        AlbumImageRequest albumImageRequest = new AlbumImageRequest(holder.getCover(), item.getOrderId(), item.getAlbumId(), item.getSheetId(), item.getPageId(), item.getChildId(), null, null, null, this.itemWidth, this.itemWidth, null);
        AlbumImageLoader.INSTANCE.display(albumImageRequest, true);
        TextView textView = holder.getPageCount();
        // The page count is boxed and formatted into the album_student_count string resource.
        textView.setText(AppUtils.getFormattedString(StringResourceIds.album_student_count, Integer.valueOf(item.getPageCount())));
        holder.getChildName().setText(item.getChildName());
        holder.getAlbumName().setText(item.getAlbumName());
        // AlbumTypeMapper turns the item's progress value into percentage text.
        holder.getProgress().setText(AlbumTypeMapper.formatPercent(item.getProgress()));
    }

    @Override
    protected WaitCommitViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
        View itemView = inflater.inflate(LayoutIds.item_album_commit, parent, false);
        return new WaitCommitViewHolder(itemView);
    }
}
