/*
 * Shows effect packs as rows with a cover, a name, a selection mark and one download-state view:
 * retry, download or a progress bar. Each pack has a main item and an optional logo item, and both
 * must finish downloading before a row can be selected. The main item is fetched first and the
 * logo after it. At bind time the holder registers itself on the main item and its taskListener on
 * the logo item, and it removes both on recycle; each download callback redraws the row through
 * updateItemState. Selection moves only through applySelection, which updates selectedPosition,
 * rebinds the old and new rows and tells the OnSelectChangeListener.
 */
package com.soldelix.bizgroup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.BizIds;
import com.soldelix.bizgroup.BizLayouts;
import app.res2.DrawableRes;
import app.res3.StringIds;
import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.EffectPackItem;
import com.soldelix.bizgroup.widget.EffectDownloadView;
import com.soldelix.tonot.uibase.adapter.BaseListAdapter;
import com.soldelix.tonot.uibase.util.NetworkUtils;
import com.soldelix.tonot.uibase.util.ToastHelper;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

public class EffectPackAdapter extends BaseListAdapter<EffectPackItem, EffectPackAdapter.EffectViewHolder> {
    /**
     * Adapter index of the selected row, -1 when none is selected; onBindViewHolder compares each
     * position with it to show the selection mark.
     */
    private int selectedPosition = -1;
    /**
     * Corner radius passed to the cover image transformation in onBindViewHolder.
     */
    private int cornerRadius = 10;
    /**
     * Adapter index of the last tapped row, -1 until a tap or a call to setClickedPosition.
     */
    private int clickedPosition = -1;
    private OnSelectChangeListener selectListener;

    public EffectPackAdapter(boolean isShowAll) {

    }

    /**
     * Returns the main effect item of the selected pack, or null when getItem yields no pack for
     * selectedPosition.
     */
    public EffectItem getSelectedEffectItem() {
        if (getItem(selectedPosition) == null) {
            return null;
        }
        return getItem(selectedPosition).getEffectItem();
    }

    public EffectPackItem getSelectedItem() {
        return getItem(selectedPosition);
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(getInflater(parent.getContext()).inflate(BizLayouts.item_effect_adapter, parent, false));
    }

    /**
     * Only stores the index; rows that are already bound keep their old selection mark until they
     * are rebound.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setClickedPosition(int position) {
        this.clickedPosition = position;
    }

    public void setSelectListener(OnSelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Hides all three state views, then turns on at most one of them, checking the main item first
     * and the logo item only after the main item has succeeded. A row whose main item succeeded
     * and that has no logo, or whose logo also succeeded, shows no state view.
     */
    public void updateItemState(EffectViewHolder holder) {
        int position = holder.getAdapterPosition();
        // -1 means the holder has no adapter position, so there is no item to read.
        if (position == -1) {
            return;
        }
        holder.progressView.setVisibility(View.GONE);
        holder.retryView.setVisibility(View.GONE);
        holder.downloadView.setVisibility(View.GONE);
        EffectPackItem item = getItem(position);
        Downloadable tmpItem = item.getEffectItem();
        Downloadable logoItem = item.getLogoItem();
        if (tmpItem.isFailed()) {
            holder.retryView.setVisibility(View.VISIBLE);
        } else if (tmpItem.isProcessing()) {
            // The bar's max comes from the main item, so halving current below keeps the bar in
            // its first half, e.g. 60 of 100 shows as 30.
            holder.progressView.setMax(tmpItem.getMax());
            if (logoItem != null && !logoItem.isSucceed()) {
                // 下载中，如果有logo未下载，则占一半进度
                holder.progressView.setCurrent((long) (tmpItem.getCurrent() * 0.5));
            } else {
                holder.progressView.setCurrent(tmpItem.getCurrent());
            }
            holder.progressView.setVisibility(View.VISIBLE);
        } else if (!tmpItem.isSucceed()) {
            holder.downloadView.setVisibility(View.VISIBLE);
        } else if (logoItem != null) {
            // 主水印下载过的，需要对子水印单独进行下载
            if (logoItem.isFailed()) {
                holder.retryView.setVisibility(View.VISIBLE);
            } else if (logoItem.isProcessing()) {
                holder.progressView.setMax(logoItem.getMax());
                // The logo's progress fills the second half of the bar, e.g. logo current 40 with
                // max 100 gives 40*0.5+100*0.5 = 70.
                holder.progressView.setCurrent((long) (logoItem.getCurrent() * 0.5 + logoItem.getMax() * 0.5));
                holder.progressView.setVisibility(View.VISIBLE);
            } else if (!logoItem.isSucceed()) {
                holder.downloadView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the cover, name, selection mark and download state, and attaches listeners so that
     * download events on this pack redraw this row; onViewRecycled detaches them again through
     * boundItem.
     */
    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        EffectPackItem item = getItem(position);
        EffectItem effectItem = item.getEffectItem();

        // The cover goes through the shared ImageLoader service with a placeholder and corners
        // rounded to cornerRadius.
        ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder imgOptions = new ImageOptions.Builder();
        imgOptions.setTag(effectItem.getCover());
        imgOptions.setPlaceholderResId(DrawableRes.ic_effect_pack_holder);
        DisplayOptions2 displayOptions = new DisplayOptions2();
        displayOptions.setRadius(cornerRadius);
        imgOptions.setTransformation(displayOptions);
        imgOptions.setTarget(holder.coverView);
        loader.preloadImage(imgOptions.build());

        holder.nameView.setText(effectItem.getName());
        // Stored so that onViewRecycled can find the same item even after the holder has lost its
        // adapter position.
        holder.boundItem = item;
        // 任务状态监听
        effectItem.addOnTaskChangeListener(holder);
        Downloadable logoItem = item.getLogoItem();
        if (logoItem != null) {
            logoItem.addOnTaskChangeListener(holder.taskListener);
        }
        // 选中状态
        if (selectedPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }
        // Runs last, after the listeners are attached and the selection mark is set.
        updateItemState(holder);
    }

    @Override
    public void onViewRecycled(EffectViewHolder holder) {
        // The item bound last is kept on the holder, so listeners are removed without an adapter position.
        EffectPackItem item = holder.boundItem;
        // A holder that was never bound has no listeners to remove.
        if (item == null) {
            return;
        }
        // Cleared first, so a second recycle of the same holder returns early.
        holder.boundItem = null;
        // 下载状态回调置空
        Downloadable tmpItem = item.getEffectItem();
        Downloadable logoItem = item.getLogoItem();
        if (logoItem != null) {
            logoItem.removeOnTaskChangeListener(holder.taskListener);
        }
        tmpItem.removeOnTaskChangeListener(holder);
        super.onViewRecycled(holder);
    }

    /**
     * 选中状态变化监听
     */
    public interface OnSelectChangeListener {
        /**
         * Called only when the selection moves to a different row.
         */
        void onSelectChanged();
    }

    /**
     * viewholder
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Downloadable.OnTaskChangeListener {
        /**
         * 封面
         */
        View coverView;
        /**
         * 名称
         */
        TextView nameView;
        /**
         * 选中状态
         */
        View selectedView;
        /**
         * 进度
         */
        EffectDownloadView progressView;
        /**
         * 重试
         */
        View retryView;
        /**
         * 下载
         */
        View downloadView;
        /**
         * Item this holder was last bound to.
         */
        EffectPackItem boundItem;
        /**
         * 子水印状态回调
         */
        Downloadable.OnTaskChangeListener taskListener = new Downloadable.OnTaskChangeListener() {
            // Callbacks for the logo item. Loading and failure only redraw the row. The logo
            // download starts only after the main item has succeeded, so a logo success makes the
            // pack complete and selects the row.
            @Override
            public void onDownloading() {
                updateItemState(EffectViewHolder.this);
            }


            // Unzip progress is not shown in the row.
            @Override
            public void onZipProgress(int progress) {

            }

            @Override
            public void onLoadFail() {
                updateItemState(EffectViewHolder.this);
            }

            @Override
            public void onLoadSuccess() {
                applySelection();
            }
        };

        /**
         * Looks up each child view once; the whole row acts as the click target.
         */
        public EffectViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(BizIds.cover);
            nameView = itemView.findViewById(BizIds.name);
            progressView = itemView.findViewById(BizIds.progress);
            selectedView = itemView.findViewById(BizIds.selected);
            retryView = itemView.findViewById(BizIds.re_try);
            downloadView = itemView.findViewById(BizIds.download);
            itemView.setOnClickListener(this);
        }

        /**
         * A pack that is fully downloaded, or that has no logo, is selected. A pack whose main
         * item is done but whose logo is pending starts the logo download. Any other pack starts
         * its main download when the network is available, or shows a toast and stops when it is
         * not. The row is selected later through onLoadSuccess.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == -1) {
                return;
            }
            // Set before any check, so a tap that ends in the no-network toast still records its
            // position.
            clickedPosition = position;
            EffectPackItem item = getItem(position);
            Downloadable tmpItem = item.getEffectItem();
            Downloadable logoItem = item.getLogoItem();
            if (tmpItem.isSucceed()) {
                // 已经下载了，检查logo是否下载
                if (logoItem != null && !logoItem.isSucceed()) {
                    // 下载logo
                    logoItem.checkAndStartDownload();
                } else {
                    applySelection();
                }
            } else {
                Context context = v.getContext();
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastHelper.getInstance().show(context, StringIds.effect_network_fail);
                    return;
                }
                // 下载
                tmpItem.checkAndStartDownload();
            }
        }

        /**
         * Callbacks for the main item; loading and failure only redraw the state views.
         */
        @Override
        public void onDownloading() {
            updateItemState(this);
        }

        @Override
        public void onZipProgress(int progress) {

        }

        @Override
        public void onLoadFail() {
            updateItemState(this);
        }

        /**
         * When the main item finishes, the logo download is chained on if it is still needed, so
         * the row is selected only once both parts are done.
         */
        @Override
        public void onLoadSuccess() {
            int position = getAdapterPosition();
            if (position == -1) {
                return;
            }
            EffectPackItem item = getItem(position);
            Downloadable logoItem = item.getLogoItem();
            if (logoItem != null && !logoItem.isSucceed()) {
                // 下载logo
                logoItem.checkAndStartDownload();
            } else {
                applySelection();
            }
        }

        /**
         * 更新选中状态
         */
        private void applySelection() {
            // When this row is not the selected row, both the old and the new row are refreshed and
            // the outside listener is told. Otherwise only this row's download state is redrawn.
            int position = getAdapterPosition();
            if (position == -1) {
                return;
            }
            if (selectedPosition != position) {
                // 切换了
                int lastPosition = selectedPosition;
                selectedPosition = position;
                // Rebinding both rows lets onBindViewHolder move the selection mark from the old
                // row to the new one.
                notifyItemChanged(lastPosition);
                // 更新选中
                notifyItemChanged(selectedPosition);
                // 回调给嵌套界面
                if (selectListener != null) {
                    // The listener fires after both rows have been queued for refresh and
                    // selectedPosition already holds the new index.
                    selectListener.onSelectChanged();
                }
            } else {
                // 更新状态
                updateItemState(this);
            }
        }
    }
}
