/*
 * Shows a three-column grid of pending commit entries grouped under full-width tip headers, and
 * keeps the presenter's waitItems list in step with the user's choices. Selecting a tip header
 * rebuilds waitItems from every data row carrying that tipState, and deselecting it removes those
 * rows again. When an order is committed, its row is dropped and a leading header left with no
 * rows is removed as well.
 */
package com.soldelix.bizalbum.ui.albumcommit.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.base.display.AppUtils
import app.res2.LayoutIds
import app.res2.ResId
import app.res2.StringResourceIds
import com.soldelix.bizalbum.model.WaitCommitDataItem
import com.soldelix.bizalbum.model.WaitCommitTipItem
import com.soldelix.bizalbum.ui.albumcommit.adapter.AlbumCommitAdapter
import com.soldelix.bizalbum.ui.albumcommit.adapter.CommitTipAdapter
import com.soldelix.tonot.common.utils.TextStyleUtils
import com.soldelix.tonot.uibase.CopyOnWriteList
import com.soldelix.tonot.uibase.activity.PresenterFragment
import com.soldelix.tonot.uibase.widget.EmptyRecyclerView

class WaitCommitFragment : PresenterFragment<WaitCommitPresenter>(), WaitCommitView, CommitTipAdapter.TipListener {
    companion object {
        fun newInstance(classId: String): WaitCommitFragment {
            return WaitCommitFragment().apply {
                val bundle = Bundle()
                bundle.putString("classId", classId)
                // The classId travels in the arguments so onViewCreated can read it back and hand
                // it to AlbumCommitAdapter.
                arguments = bundle
            }
        }
    }

    private lateinit var adapter: CopyOnWriteList
    private lateinit var recyclerView: EmptyRecyclerView
    private lateinit var llNoData: LinearLayout
    private lateinit var tvTip: TextView
    private lateinit var layoutManager: GridLayoutManager

    override fun lazyLoad() {
        super.lazyLoad()
        presenter.loadWaitItems()
    }

    fun getDataItems(): List<WaitCommitDataItem> {
        // Returns the presenter's own list, not a copy, so callers see later selection changes.
        return presenter.waitItems
    }

    override fun onTipDeselected(tipState: Int) {
        for (i in adapter.items.indices) {
            val item = adapter.items[i]
            if (item !is WaitCommitDataItem) {
                continue
            }
            if (item.tipState == tipState) {
                // Each matching row is taken out of the selection and rebound with payload 0.
                presenter.waitItems.remove(item)
                adapter.notifyItemChanged(i, 0)
            }
        }
    }

    override fun onSelectionChanged() {
        // Refreshes rows from position 1 onward with payload 1, a different payload from the 0
        // used when tips toggle.
        adapter.notifyItemRangeChanged(1, adapter.itemCount, 1)
    }

    override fun loadIfVisible(): WaitCommitPresenter {
        return WaitCommitPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_wait_commit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(ResId.recycler_view)
        llNoData = view.findViewById(ResId.ll_no_data)
        tvTip = view.findViewById(ResId.tv_tip)

        // A missing argument falls back to an empty classId rather than failing.
        val classId = arguments?.getString("classId") ?: ""
        TextStyleUtils.applyStyle(tvTip, AppUtils.getString2(StringResourceIds.str_album_commit_left_tip), "#000000", 0, 45)

        adapter = CopyOnWriteList()
        layoutManager = GridLayoutManager(context, 3)
        // Data items take one column, tip headers span the whole row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // For example, a header followed by four data rows takes one full row, then three
                // cells, then one cell on the next row.
                return if (adapter.items[position] is WaitCommitDataItem) {
                    1
                } else {
                    3
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        adapter.run {
            register(WaitCommitTipItem::class.java, CommitTipAdapter(this@WaitCommitFragment, presenter))
            register(WaitCommitDataItem::class.java, AlbumCommitAdapter(classId, presenter))
        }

        recyclerView.adapter = adapter
    }

    override fun showItems(listObject: MutableList<Any>) {
        // The empty view is attached only once the first data arrives.
        recyclerView.setEmptyView(llNoData)
        // Appends to any items already held rather than replacing them.
        adapter.appendAll(listObject)
        adapter.notifyDataSetChanged()
    }


    @SuppressLint("CheckResult")
    override fun onOrderCommitted(orderId: String) {
        // Committing one order clears the whole current selection.
        presenter.waitItems.clear()
        var idx = -1
        for (i in adapter.items.indices) {
            val item = adapter.items[i]
            if (item !is WaitCommitDataItem) {
                continue
            }
            // Only the first row with a matching orderId is found, because the loop breaks there.
            if (orderId.equals(item.orderId)) {
                idx = i
                break
            }
        }
        if (idx >= 0) {
            adapter.items.remove(adapter.items[idx])
            adapter.notifyItemRemoved(idx)
        }
        // Drop the leading tip header once its section has no data left
        if (adapter.items.size > 1) {
            // Only position 0 is examined. For example, [TipA, D1, TipB, D2] becomes [TipA, TipB,
            // D2] after D1 is committed, so TipA is removed, leaving [TipB, D2].
            if (adapter.items[0] is WaitCommitTipItem && adapter.items[1] is WaitCommitTipItem) {
                adapter.items.removeAt(0)
                adapter.notifyItemRemoved(0)
            }
        } else if (adapter.items.firstOrNull() is WaitCommitTipItem) {
            adapter.items.removeAt(0)
            adapter.notifyItemRemoved(0)
        }
    }

    override fun onTipSelected(tipState: Int) {
        // Clearing first means only the newly chosen tip's rows end up selected.
        presenter.waitItems.clear()
        for (i in adapter.items.indices) {
            val item = adapter.items[i]
            if (item !is WaitCommitDataItem) {
                continue
            }
            if (item.tipState == tipState) {
                presenter.waitItems.add(item)
                adapter.notifyItemChanged(i, 0)
            }
        }
    }
}
