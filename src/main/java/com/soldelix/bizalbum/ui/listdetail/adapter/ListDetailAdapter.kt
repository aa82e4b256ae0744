/*
 * Binds ListDetailItem rows in a MultiType list: it sizes the avatar to the page's aspect ratio,
 * shows the selection marker on the row whose position equals presenter.progress, and queries edit
 * progress from elementRelationDao on the IO scheduler, then hands the result to
 * AlbumItemViews.bindProgress on the main thread. Clicks go to ItemActionListener by adapter
 * position. A full bind also sets button visibility from presenter flags, while integer payloads
 * 0, 1 and 2 refresh only parts of a row. Each holder owns at most one pending query, which is
 * replaced on every load and disposed on recycle, so a late result cannot land on a reused row.
 */
package com.soldelix.bizalbum.ui.listdetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.album.R
import app.album.database.AlbumDatabaseManager
import app.album.database.ElementRelationInfo
import app.album.ui.AlbumItemViews
import app.base.display.AppUtils
import com.soldelix.bizalbum.model.ListDetailItem
import com.soldelix.bizalbum.ui.listdetail.ListDetailPresenter
import com.soldelix.libimage.BaseImageView
import com.soldelix.tonot.common.utils.DateUtils2
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import me.drakeet.multitype.ItemViewBinder
import java.util.concurrent.Callable

/**
 * description: 列表详情页 ItemAdapter
 */
@Suppress("DEPRECATION")
class ListDetailAdapter(
    private val mListener: ItemActionListener,
    private val presenter: ListDetailPresenter
) : ItemViewBinder<ListDetailItem, ListDetailAdapter.ItemViewHolder>() {

    /**
     * Queried only from loadFaceInfo, inside a callable that runs on Schedulers.io().
     */
    private val mRepository = AlbumDatabaseManager.elementRelationDao

    /**
     * item点击接口
     */
    interface ItemActionListener {
        fun onAvatarClick(position: Int)
        fun onSingleEditClick(position: Int)
        fun onUpdateClick(position: Int)
    }

    /**
     * ViewHolder
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Pending progress query for this row, and null before the first load; loadFaceInfo
         * disposes it before starting another, and onViewRecycled disposes it too.
         */
        var disposable: Disposable? = null
        val singleEditView: TextView = itemView.findViewById(R.id.tv_single_edit)
        val updateView: TextView = itemView.findViewById(R.id.tv_update)
        val textView: TextView = itemView.findViewById(R.id.tv_text)
        val photoView: TextView = itemView.findViewById(R.id.tv_photo)
        val lastEditView: TextView = itemView.findViewById(R.id.tv_last_edit)
        val selectView: ImageView = itemView.findViewById(R.id.iv_select)
        val avatarView: BaseImageView = itemView.findViewById(R.id.avatar)
        val progressView: TextView = itemView.findViewById(R.id.tv_progress)

        init {
            // Position is read at click time, not bind time, so it stays right after inserts or
            // moves; NO_POSITION, as during a removal, makes the click do nothing.
            avatarView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mListener.onAvatarClick(position)
                }
            }
            singleEditView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mListener.onSingleEditClick(position)
                }
            }
            updateView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mListener.onUpdateClick(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder {
        return ItemViewHolder(inflater.inflate(R.layout.item_list_detail, parent, false))
    }

    override fun onBindViewHolder(
        helper: ItemViewHolder,
        item: ListDetailItem,
        payloads: List<Any>
    ) {
        // With no payloads the base class falls through to the two-argument onBindViewHolder,
        // which does the full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(helper, item, payloads)
            return
        }
        for (payload in payloads) {
            // Payloads run in order and any other value is ignored: 0 redoes layout and image, 2
            // only toggles the selection marker, and 1 redoes layout, progress and the last-edit
            // line. No payload touches button visibility.
            when (payload) {
                0 -> bindPageLayout(helper, item)
                2 -> {
                    // For example, if presenter.progress is 3, only the row at adapter position 3
                    // shows the marker.
                    helper.selectView.visibility =
                        if (presenter.progress == helper.adapterPosition) View.VISIBLE else View.GONE
                }
                1 -> {
                    bindPageLayout(helper, item)
                    loadFaceInfo(helper, item)
                    // A lastModifiedTime of 0 is treated as no edit record, so the empty-state
                    // text is shown instead of a user and formatted time.
                    if (item.pageInfo.lastModifiedTime == 0L) {
                        helper.lastEditView.text = AppUtils.getString2(R.string.str_last_edit_person_empty)
                    } else {
                        helper.lastEditView.text = AppUtils.getFormattedString(R.string.str_last_edit_person,
                            item.pageInfo.lastModifiedUser, DateUtils2.formatDateTime(item.pageInfo.lastModifiedTime))
                    }
                }
            }
        }

    }

    override fun onBindViewHolder(helper: ItemViewHolder, item: ListDetailItem) {
        bindPageLayout(helper, item)
        // Uses the same rule as payload 2, so full and partial binds agree on which row is marked.
        helper.selectView.visibility = if (presenter.progress == helper.adapterPosition){
            View.VISIBLE
        }else {
            View.GONE
        }
        if (item.pageInfo.lastModifiedTime == 0L) {
            helper.lastEditView.text = AppUtils.getString2(R.string.str_last_edit_person_empty)
        } else {
            helper.lastEditView.text = AppUtils.getFormattedString(R.string.str_last_edit_person,
                item.pageInfo.lastModifiedUser, DateUtils2.formatDateTime(item.pageInfo.lastModifiedTime))
        }
        loadFaceInfo(helper, item)

        // 局部修
        helper.singleEditView.visibility = if (presenter.autoSelect) View.VISIBLE else View.INVISIBLE
        // 整体修
        helper.updateView.visibility = if (!presenter.useTotalProgress && presenter.autoSelect) View.VISIBLE else View.GONE
        // 最后编辑记录
        helper.lastEditView.visibility = if (!presenter.useTotalProgress) View.VISIBLE else View.GONE
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        // Disposing here stops ItemInfoConsumer from writing progress into a holder that has been
        // rebound to another item.
        holder.disposable?.dispose()
    }

    /**
     * 加载Page布局信息
     */
    private fun bindPageLayout(holder: ItemViewHolder, item: ListDetailItem) {
        (holder.avatarView.layoutParams as ConstraintLayout.LayoutParams).apply {
            "w,${if (item.pageInfo.width > 0 && item.pageInfo.height > 0) item.pageInfo.height / item.pageInfo.width else 1f}".also { dimensionRatio = it }
            // The ratio string reads "w,<height/width>" and falls back to 1 when either dimension
            // is zero or negative; the same LayoutParams instance is then given to the selection
            // view, so both are laid out with the same ratio.
            holder.avatarView.layoutParams = this
            holder.selectView.layoutParams = this
        }
        AlbumItemViews.INSTANCE.loadDetails(holder.avatarView, item, null)
    }

    /**
     * 加载编辑进度信息
     */
    private fun loadFaceInfo(holder: ItemViewHolder, item: ListDetailItem) {
        // Cancels any earlier query first, because repeated binds to the same holder would
        // otherwise race to set its progress views.
        holder.disposable?.dispose()
        // The query depends on useTotalProgress: the whole-theme query keyed by the page id
        // string, or the page-specific query, which passes an empty theme when theme is null.
        holder.disposable = Observable.fromCallable(Callable {
            if (presenter.useTotalProgress) {
                mRepository.getEditedByTheme(item.pageInfo.pageId.toString())
            } else {
                mRepository.getEditedByPage(item.pageInfo.theme ?: "", item.pageInfo.pageId.toString(), item.pageInfo.orderId, item.pageInfo.sheetId, item.pageInfo.albumId, item.pageInfo.userId)
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ItemInfoConsumer(holder))
    }

    /**
     * 信息更新
     */
    inner class ItemInfoConsumer(private val holder: ItemViewHolder) : Consumer<List<ElementRelationInfo>> {
        /**
         * Runs on the main thread because of observeOn, so it can write to the three progress
         * views directly.
         */
        override fun accept(infoList: List<ElementRelationInfo>) {
            AlbumItemViews.INSTANCE.bindProgress(holder.progressView, holder.photoView, holder.textView, infoList)
        }
    }

}
