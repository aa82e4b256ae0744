/*
 * Shows a list of album progress items and sends each item's actions either to the "/album/choose"
 * route or to AlbumCommitActivity. The "type" extra from createIntent becomes presenter.page, and
 * that value picks the titles and the empty-list tip. Loading runs through the presenter, which
 * calls back showItems or showError; both stop the refresh spinner and the loading overlay. The
 * toolbar's right text opens a school dialog, and choosing a school narrows the presenter's
 * keyword and reloads the list. initData reads the lateinit views, so initViews must have assigned
 * them first.
 */
package com.soldelix.bizalbum.ui.albumprogress

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.soldelix.bizalbum.model.AlbumProgressItem
import com.soldelix.bizalbum.model.NamePYItem
import com.soldelix.bizalbum.ui.albumcommit.AlbumCommitActivity
import com.soldelix.bizalbum.ui.albumprogress.adapter.AlbumProgressAdapter
import com.soldelix.bizalbum.ui.albumprogress.school.SchoolSelectDialog
import com.soldelix.tonot.uibase.CopyOnWriteList
import com.soldelix.tonot.uibase.activity.PresenterActivity
import com.soldelix.tonot.uibase.util.ToastHelper
import com.soldelix.tonot.uibase.widget.EmptyRecyclerView
import com.soldelix.tonot.uibase.widget.RefreshLayout

import app.core.album.R

import app.base.display.AppUtils

@Route(path = "/album/list")
class AlbumProgressActivity : PresenterActivity<AlbumProgressPresenter>(),
        AlbumProgressView, SchoolSelectDialog.OnSchoolSelectedListener, AlbumProgressAdapter.ItemActionListener {
    private lateinit var refreshLayout: RefreshLayout
    private lateinit var recyclerView: EmptyRecyclerView
    private var dialog: SchoolSelectDialog? = null
    /**
     * Kept as a field so that onDestroy can reach this binder and stop its timers.
     */
    private var progressItemBinder: AlbumProgressAdapter? = null
    /**
     * Holds the row objects; showItems replaces its whole items list on each load.
     */
    private lateinit var adapter: CopyOnWriteList
    private var pendingName: String = ""
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var noDataLayout: LinearLayout
    private lateinit var noDataTip: TextView

    companion object {
        @JvmStatic
        fun createIntent(context: Context, type: Int): Intent {
            val intent = Intent(context, AlbumProgressActivity::class.java)
            intent.putExtra("type", type)
            return intent
        }
    }

    override fun createPresenter(): AlbumProgressPresenter {
        return AlbumProgressPresenter(this)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initToolbar()

        setTitle(R.string.choose_mode_title)

        adapter = CopyOnWriteList()
        progressItemBinder = AlbumProgressAdapter(this)
        // The binder gets this activity as its ItemActionListener, so row taps come back as
        // onMakeClick or onCommitClick with the adapter position.
        adapter.register(AlbumProgressItem::class.java, progressItemBinder!!)

        linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager

        recyclerView.setAdapter(adapter)
        // Only page 4 selects the choose-mode strings; every other value, including the default 0,
        // gets the portfolio strings.
        presenter.page = intent.getIntExtra("type", 0)
        val strId = if (presenter.page == 4) {
            //选模
            R.string.choose_mode_title
        } else {
            R.string.str_tool_portfolio
        }
        setTitle(strId)

        addExtraText(false, getString(R.string.str_album_progress_switch))
        val tipId = if (presenter.page == 4) {
            //选模
            R.string.str_album_progress_no_data_album
        } else {
            R.string.str_album_progress_no_data
        }
        noDataTip.setText(getString(tipId))
        // A pull to refresh reloads with the presenter's current state, so any school keyword
        // chosen earlier still applies.
        refreshLayout.setOnRefreshListener {
            showDefaultLoading()
            presenter.loadAlbumProgress()
        }
        showDefaultLoading()
        presenter.loadAlbumProgress()
    }

    override fun initViews(bundle: Bundle?) {
        super.initViews(bundle)
        setContentView(R.layout.activity_album_progress)
        recyclerView = findViewById(R.id.recycler_view)
        noDataLayout = findViewById(R.id.ll_no_data)
        noDataTip = findViewById(R.id.tv_no_data_tip)
        refreshLayout = findViewById(R.id.srl_swipe_refresh_layout)
    }

    override fun onRightTextClick(view: View?) {
        super.onRightTextClick(view)
        // The dialog gets the presenter's own list, which onSchoolSelected overwrites to hold only
        // the last chosen school.
        dialog = SchoolSelectDialog(this, this, presenter.getItems())
        dialog!!.show()
    }

    override fun onMakeClick(pos: Int) {
        val object_ = adapter.items[pos]
        val item = object_ as AlbumProgressItem
        // Passes the row's class, child and order ids and its album name, with a title that
        // follows the same page-4 rule as initData.
        ARouter.getInstance().build("/album/choose")
                .withString("classId", item.classId)
                .withString("child_id", item.childId)
                .withString("order_id", item.orderId)
                .withString("quotation_name", item.albumName)
                .withString("title", AppUtils.getString2(if (presenter.page == 4) {
                    //选模
                        R.string.choose_mode_title
                    } else{ R.string.str_tool_portfolio }))
                .navigation(this)
    }

    override fun onCommitClick(pos: Int) {
        val object_ = adapter.items[pos]
        if (object_ is AlbumProgressItem) {
            val item = object_
            // still before the end time; the commit page gets whether it has passed
            val later = item.endTime - System.currentTimeMillis() > 0
            startActivity(AlbumCommitActivity.Companion.createIntent(this, item.classId, item.childId,
                    item.orderId, pendingName, if (later) 0 else 1))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (progressItemBinder != null) {
            // Stops the binder's timers when the activity is destroyed.
            progressItemBinder!!.clearTimers()
        }
    }

    override fun showError() {
        // A load can start from either the pull to refresh or the initial loading overlay, so both
        // indicators are cleared.
        refreshLayout.setRefreshing(false)
        dismissLoading()
        ToastHelper.getInstance().show(this, R.string.str_web_load_failed_tips)
    }

    override fun showItems(list: List<AlbumProgressItem>) {
        refreshLayout.setRefreshing(false)
        dismissLoading()
        recyclerView.setEmptyView(noDataLayout)
        // The list is replaced wholesale and the whole adapter is redrawn; no per-row diff is
        // computed.
        adapter.items = list
        adapter.notifyDataSetChanged()
    }

    override fun onSchoolSelected(entityInfo: NamePYItem) {
        showDefaultLoading()
        // The school id becomes the presenter's keyword and the name becomes the toolbar subtitle
        // before the list reloads.
        presenter.setKeyword(entityInfo.id)
        presenter.getItems().clear()
        presenter.getItems().add(entityInfo)
        setToolbarSubtitle(entityInfo.name)
        presenter.loadAlbumProgress()
    }
}
