/*
 * Binds each pending album row in a multi-type list, showing a cover image, page count, child and
 * album names and a coloured progress figure, plus a selector for batch choice. Selection lives in
 * the presenter's shared waitItems collection, which both this binder and the tip header binder
 * read and change. Clicking a selector adds or removes its item, then recomputes the header's
 * select-all flag and refreshes the header with payload 0. Payload 0 redraws a row's selector icon
 * and payload 1 flips edit mode, which decides whether selectors are shown. Clicking elsewhere on
 * a row opens its detail page.
 */
package com.soldelix.bizalbum.ui.albumcommit.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldelix.bizalbum.model.WaitCommitDataItem
import com.soldelix.bizalbum.model.WaitCommitTipItem
import com.soldelix.bizalbum.ui.albumcommit.fragment.WaitCommitPresenter
import com.soldelix.libimage.BaseImageView
import app.res2.DrawableRes
import app.res2.LayoutIds
import app.res2.ResId
import app.res2.StringResourceIds
import app.album.AlbumImageLoader
import app.album.AlbumImageRequest
import app.album.ui.AlbumTypeMapper
import app.base.display.AppUtils
import me.drakeet.multitype.ItemViewBinder

class AlbumCommitAdapter(private val classId: String, private val presenter: WaitCommitPresenter) : ItemViewBinder<WaitCommitDataItem, AlbumCommitAdapter.AlbumViewHolder>() {
    /**
     * Cover width and height in pixels, worked out once in init so every row asks the loader for
     * the same square size.
     */
    private val mImageWidth: Int
    /**
     * Edit mode shared by all rows of this binder; it is flipped by payload 1 and read on full
     * binds so rows bound later follow the latest mode.
     */
    private var editVisible = false
    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         val coverView: BaseImageView = itemView.findViewById(ResId.cover)
         val pageCountView: TextView = itemView.findViewById(ResId.page_count)
         val nameView: TextView = itemView.findViewById(ResId.name)
        val albumNameView: TextView = itemView.findViewById(ResId.tv_album_name)
        val progressView: TextView = itemView.findViewById(ResId.progress)
        val selectView: ImageView = itemView.findViewById(ResId.select)

        /**
         * Listeners are set once per holder and look the item up by adapterPosition at click time,
         * because a recycled holder shows different items.
         */
        init {
            selectView.setOnClickListener { toggleSelection() }
            itemView.setOnClickListener { openDetail() }
        }

        /**
         * Toggles the clicked item in presenter.waitItems, swaps its icon right away, then updates
         * the header's select-all state to match.
         */
        private fun toggleSelection() {
            val position = adapterPosition
            // A position of -1 means the holder is not bound to an adapter position at that
            // moment, so the click is ignored.
            if (position == -1) return
            val adapter = adapter
            val item = adapter.items[position]
            if (item is WaitCommitDataItem) {
                if (presenter.waitItems.contains(item)) {
                    presenter.waitItems.remove(item)
                    selectView.setImageResource(DrawableRes.bg_edit_photo_un_selected)
                } else {
                    presenter.waitItems.add(item)
                    selectView.setImageResource(DrawableRes.bg_edit_photo_selected)
                }
            }
            // Select-all stays true only when every tipState 0 data item is in waitItems; with
            // three such items and two chosen it ends false, and with none at all it stays true.
            var selectAll = true
            for (i in adapter.items) {
                if (i is WaitCommitDataItem && i.tipState == 0) {
                    if (!presenter.waitItems.contains(i)) {
                        if (selectAll) {
                            selectAll = false
                        }
                    }
                }
                // The code expects the tip header at position 0 and writes the flag there on each
                // pass of the loop.
                val waitTipItem = adapter.items[0] as WaitCommitTipItem
                waitTipItem.isSelected = selectAll
            }
            // Payload 0 makes the header binder redraw only its select-all button instead of doing
            // a full rebind.
            adapter.notifyItemChanged(0, 0)
        }

        private fun openDetail() {
            val position = adapterPosition
            if (position == -1) return
            val item = adapter.items[position]
            if (item is WaitCommitDataItem) {
                // Opens the single detail screen by route with this item's ids and the class id,
                // with is_edit set to false.
                ARouter.getInstance()
                        .build("/album/singleDetail")
                        .withString("child_id", item.childId)
                        .withString("album_id", item.albumId)
                        .withString("order_id", item.orderId)
                        .withString("classId", classId)
                        .withBoolean("is_edit", false)
                        .navigation()
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AlbumViewHolder {
        val view = inflater.inflate(LayoutIds.item_album_commit, parent, false)
        return AlbumViewHolder(view)
    }

    /**
     * With no payload a full bind runs; otherwise Int payloads 0 and 1 give partial updates and
     * other payloads are skipped.
     */
    override fun onBindViewHolder(holder: AlbumViewHolder, item: WaitCommitDataItem, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads)
        } else {
            for (obj in payloads) {
                if (obj is Int) {
                    if (obj == 0) { // 刷新选中图标
                        if (!presenter.waitItems.contains(item)) {
                            holder.selectView.setImageResource(DrawableRes.bg_edit_photo_un_selected)
                        } else {
                            holder.selectView.setImageResource(DrawableRes.bg_edit_photo_selected)
                        }
                    } else if (obj == 1 && item.tipState == 0) { // 切换编辑状态
                        // Visibility is flipped from its current value, and editVisible takes the
                        // state of the last row handled.
                        if (holder.selectView.visibility == View.VISIBLE) {
                            holder.selectView.visibility = View.GONE
                            editVisible = false
                        } else {
                            holder.selectView.visibility = View.VISIBLE
                            editVisible = true
                        }
                        if (!presenter.waitItems.contains(item)) {
                            holder.selectView.setImageResource(DrawableRes.bg_edit_photo_un_selected)
                        } else {
                            holder.selectView.setImageResource(DrawableRes.bg_edit_photo_selected)
                        }
                    }
                }
            }
        }
    }

    /**
     * Full bind, used for new and recycled rows; selector visibility is rebuilt from editVisible,
     * not kept from earlier binds.
     */
    override fun onBindViewHolder(holder: AlbumViewHolder, item: WaitCommitDataItem) {
        AlbumImageLoader.display(AlbumImageRequest(holder.coverView, item.orderId, item.albumId, item.sheetId, item.pageId, item.childId, null, null, null, mImageWidth, mImageWidth, null))
        holder.pageCountView.text = AppUtils.getFormattedString(StringResourceIds.album_student_count, item.pageCount)
        holder.nameView.text = item.childName
        holder.albumNameView.text = item.albumName
        holder.progressView.text = AlbumTypeMapper.formatPercent(item.progress)
        val dotId: Int
        // Only a progress of exactly 1.0 counts as finished and gets the finished colour and dot;
        // every other value is unfinished.
        if (item.progress == 1.0f) {
            holder.progressView.setTextColor(Color.parseColor("#1FD3E0"))
            dotId = DrawableRes.dot_album_finished
        } else {
            holder.progressView.setTextColor(Color.parseColor("#FF5E54"))
            dotId = DrawableRes.dot_album_unfinish
        }
        holder.progressView.setCompoundDrawables(AppUtils.getDrawable(dotId), null, null, null)

        if (!presenter.waitItems.contains(item)) {
            holder.selectView.setImageResource(DrawableRes.bg_edit_photo_un_selected)
        } else {
            holder.selectView.setImageResource(DrawableRes.bg_edit_photo_selected)
        }
        // A selector appears only on tipState 0 rows while edit mode is on.
        holder.selectView.visibility = if (item.tipState == 0 && editVisible) View.VISIBLE else View.GONE
    }

    init {
        val screenWidth = AppUtils.getScreenWidth()
        // Reserves 100 dp of the screen width and splits the rest into three columns; if the
        // screen is 1080 px and dp2px(100f) returns 300, each cover is (1080 - 300) / 3 = 260 px.
        mImageWidth = ((screenWidth - AppUtils.dp2px(100f)) / 3f).toInt()
    }
}
