/*
 * Binds the section header of the pending list, whose tipState chooses a committable style with a
 * choose button or a greyed style without one. The choose button switches a choose mode on and
 * off, which shows a select-all toggle; leaving the mode clears the presenter's shared waitItems
 * and resets the header's selection. Changes are reported through TipListener so the host can
 * update the data rows. The album row binder refreshes this header through payload 0, which
 * redraws only the select-all button.
 */
package com.soldelix.bizalbum.ui.albumcommit.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldelix.bizalbum.model.WaitCommitTipItem
import com.soldelix.bizalbum.ui.albumcommit.fragment.WaitCommitPresenter
import app.res2.DrawableRes
import app.res2.LayoutIds
import app.res2.ResId
import app.res2.StringResourceIds
import app.base.display.AppUtils
import me.drakeet.multitype.ItemViewBinder

class CommitTipAdapter(private val listener: TipListener, private val presenter: WaitCommitPresenter) : ItemViewBinder<WaitCommitTipItem, CommitTipAdapter.TipViewHolder>() {
    /**
     * Callbacks receive the header's tipState so the host knows which group to select or clear.
     */
    interface TipListener {
        fun onTipSelected(tipState: Int)
        fun onTipDeselected(tipState: Int)
        fun onSelectionChanged()
    }

    inner class TipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tipText: TextView = itemView.findViewById<TextView>(ResId.tv_tip)
        val chooseTipView: TextView = itemView.findViewById<TextView>(ResId.choose_tip)
        val chooseView: TextView = itemView.findViewById<TextView>(ResId.choose)

        init {
            chooseTipView.setOnClickListener { toggleChooseMode() }
            chooseView.setOnClickListener { toggleItemSelection() }
        }

        /**
         * The callback is chosen from the state before the flip, so onTipSelected means every item
         * is being selected.
         */
        private fun toggleItemSelection() {
            val position = adapterPosition
            if (position == -1) return
            val item = adapter.items[position] as WaitCommitTipItem
            if (!item.isSelected) {
                listener.onTipSelected(item.tipState)
            } else {
                listener.onTipDeselected(item.tipState)
            }
            item.isSelected = !item.isSelected
            bindSelectState(this, item)
        }

        private fun toggleChooseMode() {
            if (adapterPosition == -1) return
            // The current mode is read from the button's own text: the choose label means the mode
            // is off.
            if (chooseTipView.text == AppUtils.getString2(StringResourceIds.str_album_commit_choose)) {
                chooseTipView.text = AppUtils.getString2(StringResourceIds.str_cancel)
                chooseView.visibility = View.VISIBLE
            } else {
                chooseTipView.text = AppUtils.getString2(StringResourceIds.str_album_commit_choose)
                chooseView.visibility = View.GONE
                chooseView.text = AppUtils.getString2(StringResourceIds.edit_select_all)
                chooseView.setCompoundDrawables(AppUtils.getDrawable(DrawableRes.bg_edit_photo_un_selected), null, null, null)

                // Leaving choose mode drops every pending selection and resets the header flag, so
                // the next entry starts empty.
                presenter.waitItems.clear()
                (adapter.items[adapterPosition] as WaitCommitTipItem).isSelected = false
            }
            // Called on both entry and exit so the host can show or hide the selectors on the data
            // rows.
            listener.onSelectionChanged()
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TipViewHolder {
        val view = inflater.inflate(LayoutIds.item_wait_commit_tip, parent, false)
        return TipViewHolder(view)
    }

    override fun onBindViewHolder(holder: TipViewHolder, item: WaitCommitTipItem) {
        // tipState 0 marks the committable group, which gets the choose button and dark text; any
        // other value gets grey text and no button.
        holder.chooseTipView.visibility = if (item.tipState == 0) View.VISIBLE else View.GONE
        holder.tipText.setText(if (item.tipState == 0) StringResourceIds.str_can_commit else StringResourceIds.str_no_commit)
        holder.tipText.setTextColor(Color.parseColor(if (item.tipState == 0) "#333333" else "#CCCCCC"))
        bindSelectState(holder, item)
    }

    /**
     * Only Int payload 0 is handled, and it redraws just the select-all text and icon.
     */
    override fun onBindViewHolder(holder: TipViewHolder, item: WaitCommitTipItem, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, item, payloads)
        } else {
            for (obj in payloads) {
                if (obj is Int && obj == 0) {
                    bindSelectState(holder, item)
                }
            }
        }
    }

    /**
     * Text and icon come from item.isSelected alone, so setting that flag and rebinding keeps them
     * in sync.
     */
    private fun bindSelectState(holder: TipViewHolder, item: WaitCommitTipItem) {
        holder.chooseView.setText(if (item.isSelected) StringResourceIds.edit_un_select_all else StringResourceIds.edit_select_all)
        holder.chooseView.setCompoundDrawables(AppUtils.getDrawable(if (item.isSelected) DrawableRes.bg_edit_photo_selected else DrawableRes.bg_edit_photo_un_selected), null, null, null)
    }
}
