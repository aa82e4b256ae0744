/*
 * Shows a full-screen, bottom-anchored dialog where the user picks an album from a three-column
 * grid; the chosen group id and display name go to the listener, and then the dialog closes. Two
 * tabs switch between album lists. selectTab loads each list on a background executor through
 * CheckAlbumDataSource, caches it per tab, and hands it to showAlbums on the UI thread. On tab 1
 * only, a letter sidebar is filled from the items' firstLetter values and scrolls the grid to the
 * first matching item. currentTab is the shared state that lets late results be ignored.
 */
package app.album.download

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.ColorIds
import app.res2.LayoutIds
import app.res2.ResId
import app.res2.ResStyle
import app.res2.StringResourceIds
import app.checkalbum.CheckAlbumDataSource
import app.base.display.AppUtils
import app.service.ServiceManager
import com.soldelix.bizalbum.adapter.CheckAlbumAdapter
import com.soldelix.bizgroup.model.CheckAlbumItem
import com.soldelix.tonot.common.utils.ThreadUtils
import com.soldelix.tonot.uibase.dialog.BaseDialog
import com.soldelix.tonot.uibase.utils.PinYinUtil
import com.soldelix.tonot.uibase.widget.SideBar
import java.util.Locale

class CheckAlbumDialog(context: Context, private var onSelectListener: OnSelectListener) :
    BaseDialog(context, ResStyle.CommonDialog) {

    private lateinit var mTvRight: TextView
    private lateinit var mTvAllAlbum: TextView
    private lateinit var mTvPersonAlbum: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSidebar: SideBar
    private lateinit var mTvSelect: TextView
    private lateinit var adapter: CheckAlbumAdapter
    private lateinit var gridLayoutManager: GridLayoutManager

    //tab(0-所有相册，1-人脸相册)
    private var currentTab = -1
    /**
     * Keyed by tab index. An entry is stored even when the fetched list is empty, but selectTab
     * only reuses non-empty entries, so an empty tab is fetched again each time it is selected.
     */
    private val albumCache = HashMap<Int, List<CheckAlbumItem>>()

    override fun onCreate(p0: Bundle?) {
        super.onCreate(p0)
        setContentView(LayoutIds.dialog_check_album)
        // The views, adapter, listeners and first tab load are set up only when the dialog has a
        // window.
        window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.BOTTOM)
            bindViews()
            adapter = CheckAlbumAdapter(ArrayList())
            adapter.setOnItemClickListener { adapter, view, position ->
                val item = this@CheckAlbumDialog.adapter.data[position]
                // An empty or null name is replaced by the str_ta_hint string before it is passed
                // to the listener.
                onSelectListener.onSelect(item.groupId, if (TextUtils.isEmpty(item.name)) AppUtils.getString2(StringResourceIds.str_ta_hint) else item.name)
                this@CheckAlbumDialog.dismiss()
            }
            // The sidebar handler below scrolls through this manager, so it must stay the grid's
            // layout manager.
            gridLayoutManager = GridLayoutManager(this@CheckAlbumDialog.context, 3)
            mRecyclerView.layoutManager = gridLayoutManager
            mTvAllAlbum.setOnClickListener {
                selectTab(0)
            }
            mTvPersonAlbum.setOnClickListener {
                selectTab(1)
            }
            mTvRight.setOnClickListener {
                this@CheckAlbumDialog.dismiss()
            }
            // Scans for the first item whose leading letter equals the touched one and treats
            // empty names as "#". For example, with pinyin starting A, B, B, touching B puts
            // position 1 at the top. If nothing matches, the grid does not move.
            mSidebar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
                override fun onLetterChanged(s: String) {
                    var item :CheckAlbumItem
                    for (position in 0.until(adapter.data.size)) {
                        item = adapter.data[position]
                        val p = if (TextUtils.isEmpty(item.name)) {
                            "#"
                        } else {
                            PinYinUtil.getPinYin(item.name).substring(0, 1).uppercase(Locale.getDefault())
                        }
                        if (p == s) {
                            gridLayoutManager.scrollToPositionWithOffset(position, 0)
                            break
                        }
                    }
                }
            })
            mSidebar.setTextView(mTvSelect)
            mRecyclerView.adapter = adapter
            // currentTab starts at -1, so this first call is never skipped by the same-tab check.
            selectTab(0)
        }
    }

    private fun bindViews() {
        val tvTitle: TextView = findViewById(ResId.tv_title)
        mTvRight = findViewById(ResId.tv_right)
        mTvAllAlbum = findViewById(ResId.tv_all_album)
        mTvPersonAlbum = findViewById(ResId.tv_person_album)
        mRecyclerView = findViewById(ResId.recycler_view)
        mSidebar = findViewById(ResId.sidebar)
        mTvSelect = findViewById(ResId.tv_select)

    }

    private fun selectTab(tab: Int) {
        // Selecting the current tab again does nothing, so the loading indicator is not shown a
        // second time.
        if (currentTab == tab) {
            return
        }
        currentTab = tab
        // The indicator is shown before the cache check; showAlbums dismisses it on both the
        // cached path and the fetched path.
        showDefaultLoading()
        mSidebar.visibility = if (tab == 1) View.VISIBLE else View.GONE
        mTvPersonAlbum.setTextColor(AppUtils.getColor(if (tab == 1) ColorIds.color_ff1fd3e0 else ColorIds.black))
        mTvAllAlbum.setTextColor(AppUtils.getColor(if (tab == 0) ColorIds.color_ff1fd3e0 else ColorIds.black))
        albumCache[currentTab].let {
            if (!it.isNullOrEmpty()) {
                showAlbums(it)
                return
            }
        }
        // getAlbumItems runs off the UI thread, and its result is posted back so the cache and the
        // views are only touched on the UI thread.
        ThreadUtils.getExecutor().execute {
            val albums = ServiceManager.getInstance().get(CheckAlbumDataSource::class.java).getAlbumItems(tab)
            mRecyclerView.post {
                albumCache[tab] = albums
                // If the user switched tabs while this request ran, the result is cached but not
                // shown, so a slow response cannot replace the newer tab's list.
                if (currentTab == tab) {
                    showAlbums(albums)
                }
            }
        }
    }

    private fun showAlbums(albums: List<CheckAlbumItem>) {
        mRecyclerView.post {
            dismissLoading()
            adapter.setNewData(albums)
            if (currentTab == 1) {
                // Letters are kept in item order with duplicates dropped. For example, firstLetter
                // values A, A, C, A give sidebar letters A, C.
                val list = ArrayList<String>()
                albums.forEach {
                    if (!list.contains(it.firstLetter)) {
                        list.add(it.firstLetter)
                    }
                }
                mSidebar.setPyData(list.toTypedArray())
                mSidebar.postInvalidate()
            }
        }
    }

    /**
     * Receives the selected album's groupId and its display name.
     */
    interface OnSelectListener {
        fun onSelect(groupId: Int, name: String)
    }

    companion object
}
