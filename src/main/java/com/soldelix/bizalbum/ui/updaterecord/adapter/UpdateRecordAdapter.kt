/*
 * Binds each HistoryItem as one row of the update record list, showing a preview image, a numbered
 * title, the editor's name and the edit time. Every row loads its preview through AlbumImageLoader
 * with the presenter's order, album, sheet, page and child ids, plus the item's content as the
 * diff. The selection marker follows presenter.position. Partial rebinds with payload 0 reload
 * only the preview, and payload 1 refreshes only the selection marker. Avatar and look taps go to
 * ActionListener as adapter positions.
 */
package com.soldelix.bizalbum.ui.updaterecord.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.res2.ColorIds
import app.res2.DrawableRes
import app.res2.LayoutIds
import app.res2.ResId
import app.res2.StringResourceIds
import app.album.AlbumImageLoader
import app.album.AlbumImageRequest
import app.base.display.AppUtils
import com.soldelix.bizalbum.model.HistoryItem
import com.soldelix.bizalbum.ui.updaterecord.UpdateRecordPresenter
import com.soldelix.libimage.BaseImageView
import com.soldelix.tonot.common.utils.DateUtils2
import me.drakeet.multitype.ItemViewBinder

/**
 *    desc   : 编排更新记录界面的列表
 */
class UpdateRecordAdapter(private val listener: ActionListener, private val presenter: UpdateRecordPresenter) :
    ItemViewBinder<HistoryItem, UpdateRecordAdapter.ViewHolder>() {
    /**
     *    desc   : 更新记录界面列表点击回调
     */
    interface ActionListener {
        fun onAvatarClick(position: Int)
        fun onLookClick(position: Int)
    }

    /**
     * The load is posted so the avatar's width and height are read after layout has sized it
     * (through the dimension ratio set in ViewHolder init), and not as zero.
     */
    private fun showPreview(helper: ViewHolder, item: HistoryItem) {
        helper.avatarView.post {
            val cloudPic = AlbumImageRequest(helper.avatarView, presenter.orderId, presenter.albumId, presenter.sheetId,
                    presenter.pageId, presenter.childId, null, null, null, helper.avatarView.width, helper.avatarView.height, null)
            cloudPic.diff = item.content
            AlbumImageLoader.display(cloudPic)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(LayoutIds.item_update_record, parent, false)
        return ViewHolder(view)
    }

    /**
     * Empty payloads fall back to the library's default, which runs the full two-argument bind.
     * Any payload value other than 0 or 1 is ignored.
     */
    override fun onBindViewHolder(helper: ViewHolder, item: HistoryItem, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(helper, item, payloads)
            return
        }
        payloads.forEach {
            when (it) {
                0 -> showPreview(helper, item)
                1 -> {
                    helper.selectView.visibility = if (presenter.position == helper.adapterPosition) View.VISIBLE else View.INVISIBLE
                    helper.lineView.setBackgroundResource(if (presenter.position == helper.adapterPosition) DrawableRes.bg_select_photo else ColorIds.transparent)
                }
            }
        }
    }

    override fun onBindViewHolder(helper: ViewHolder, item: HistoryItem) {
        showPreview(helper, item)
        helper.selectView.visibility = if (presenter.position == helper.adapterPosition) View.VISIBLE else View.INVISIBLE
        helper.lineView.setBackgroundResource(if (presenter.position == helper.adapterPosition) DrawableRes.bg_select_photo else ColorIds.transparent)
        // Only the first row shows the tip.
        helper.tipView.visibility = if (helper.adapterPosition == 0) View.VISIBLE else View.INVISIBLE
        helper.nameView.visibility = if (TextUtils.isEmpty(item.userName)) View.INVISIBLE else View.VISIBLE
        // The time text is still set below even when hidden.
        helper.timeView.visibility = if (item.time == 0L) View.INVISIBLE else View.VISIBLE
        // Rows are numbered from the top down. With 5 items, position 0 shows 5 using the "now"
        // string and position 4 shows 1.
        helper.titleView.text = AppUtils.getFormattedString(if (helper.adapterPosition == 0) StringResourceIds.str_number_now else StringResourceIds.str_number,
                adapter.itemCount - helper.adapterPosition)
        helper.timeView.text = DateUtils2.formatDateTime(item.time)
        helper.nameView.text = AppUtils.getFormattedString(StringResourceIds.str_edit_person, item.userName)
    }

    companion object {
    }

    /**
     * An inner class, so it can read presenter.ratio and listener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lineView: View = itemView.findViewById(ResId.cl_line)
        val titleView: TextView = itemView.findViewById(ResId.tv_title)
        val tipView: TextView = itemView.findViewById(ResId.tv_tip)
        val nameView: TextView = itemView.findViewById(ResId.tv_name)
        val timeView: TextView = itemView.findViewById(ResId.tv_time)
        private val lookView: TextView = itemView.findViewById(ResId.tv_look)
        val avatarView: BaseImageView = itemView.findViewById(ResId.avatar)
        val selectView: ImageView = itemView.findViewById(ResId.iv_select)

        init {
            val layoutParams = avatarView.layoutParams as ConstraintLayout.LayoutParams
            // The "w," prefix makes ConstraintLayout derive the width from the height using
            // presenter.ratio. This is applied once per holder, when it is created.
            layoutParams.dimensionRatio = "w," + presenter.ratio
            avatarView.layoutParams = layoutParams
            avatarView.setOnClickListener {
                // A holder with no position, such as one being removed, ignores taps.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onAvatarClick(adapterPosition)
                }
            }
            lookView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onLookClick(adapterPosition)
                }
            }
        }
    }
}
