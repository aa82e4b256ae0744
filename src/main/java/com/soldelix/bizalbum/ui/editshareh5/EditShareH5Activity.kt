/*
 * Shows grouped photo feature items, passed in through DataHolder, as one editable list: the
 * presenter turns them into text, add-button, editable-text and album-page rows. Loading may first
 * go through a package loading dialog whose outcome decides whether album parsing runs or the
 * screen closes. Users can insert text rows, dictate into the selected text row through
 * AudioToTextLayout, or open an album page in MultiEditH5Activity and take back its "diff". The
 * shared index field carries the chosen row from onClick or onStart to the audio callbacks and
 * onActivityResult. Next copies the list without placeholder rows and opens
 * EditShareH5DetailActivity.
 */
package com.soldelix.bizalbum.ui.editshareh5

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.soldelix.bizalbum.R
import com.soldelix.bizalbum.dialog.PackageLoadingDialog
import com.soldelix.bizalbum.manager.cache.CacheManager
import com.soldelix.bizalbum.model.AddEditItem
import com.soldelix.bizalbum.model.AlbumItem
import com.soldelix.bizalbum.model.EditShareAlbumPage
import com.soldelix.bizalbum.model.EditShareTextItem
import com.soldelix.bizalbum.model.FontItem
import com.soldelix.bizalbum.model.TextItem
import com.soldelix.bizalbum.ui.editshareh5.binder.AddItemBinder
import com.soldelix.bizalbum.ui.editshareh5.binder.AlbumPageBinder
import com.soldelix.bizalbum.ui.editshareh5.binder.EditShareTextBinder
import com.soldelix.bizalbum.ui.editshareh5.binder.TextItemBinder
import com.soldelix.bizalbum.ui.multiEditH5.MultiEditH5Activity
import com.soldelix.bizgroup.model.PhotoFeatureItem
import com.soldelix.tonot.common.utils.ResUtils
import com.soldelix.tonot.uibase.ItemsAdapter
import com.soldelix.tonot.uibase.activities.MvpActivity
import com.soldelix.tonot.uibase.utils.DataHolder
import com.soldelix.tonot.uibase.utils.ToastUtil
import com.soldelix.tonot.uibase.widget.AudioToTextLayout
import com.soldelix.tonot.uibase.widget.EmptyRecyclerView

class EditShareH5Activity : MvpActivity<EditShareH5Presenter>(), EditShareH5View, AlbumPageBinder.AlbumPageListener,
    AddItemBinder.AddItemListener, AudioToTextLayout.OnAudioListener, EditShareTextBinder.EditShareTextListener {
    companion object {
        const val TAG = "EditShareH5Activity"
        /**
         * Request code for MultiEditH5Activity; onActivityResult acts only on results carrying it.
         */
        const val DIFF_CODE = 100

        @JvmStatic
        fun newIntent(context: Context, photoFeatureItems: List<List<PhotoFeatureItem>>): Intent {
            // onInitView reads this list back with DataHolder.getData() to start loading.
            DataHolder.setData(photoFeatureItems)
            return Intent(context, EditShareH5Activity::class.java)
        }
    }

    private lateinit var mRecyclerView: EmptyRecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Stays false until the first onResume, so the tip toast appears on later returns but not on
     * first display.
     */
    private var resumed = false
    /**
     * Row targeted by dictation and by the album page result; -1 means none chosen yet.
     */
    private var index: Int = -1
    private lateinit var mAdapter: ItemsAdapter
    private lateinit var mTvNext: TextView
    private lateinit var mFlBg: AudioToTextLayout
    /**
     * Base text captured when dictation starts or a segment ends; slices are appended to this base
     * rather than to the row's current text.
     */
    private lateinit var lastContent: String

    @SuppressLint("ClickableViewAccessibility")
    override fun onInitView(bundle: Bundle?) {
        super.onInitView(bundle)
        initToolbar()
        mFlBg.setListener(this@EditShareH5Activity)
        mAdapter = ItemsAdapter().apply {
            a(TextItem::class.java, TextItemBinder(0))
            a(AddEditItem::class.java, AddItemBinder(this@EditShareH5Activity))
            a(EditShareTextItem::class.java, EditShareTextBinder(this@EditShareH5Activity))
            a(EditShareAlbumPage::class.java, AlbumPageBinder(this@EditShareH5Activity))
        }
        linearLayoutManager = LinearLayoutManager(this)
        mRecyclerView.apply {
            layoutManager = linearLayoutManager
            adapter = mAdapter
            // Any touch on the list stops dictation, hides the audio panel and keyboard, and
            // rebinds every row with payload 2. Returning false lets the list still handle the
            // touch, such as a scroll.
            setOnTouchListener { v, event ->
                onEnd()
                mFlBg.visibility = View.GONE
                ResUtils.hideKeyboard(v)
                mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount, 2)
                false
            }
        }
        mTvNext.setOnClickListener {
            // Filtering a copy leaves the adapter's own list untouched.
            val list = ArrayList<Any>(mAdapter.items)
            val siteIterator = list.iterator()
            while (siteIterator.hasNext()) {
                val item = siteIterator.next()
                if (item is AddEditItem) {
                    siteIterator.remove()
                } else if (item is EditShareTextItem && TextUtils.isEmpty(item.text)) {
                    siteIterator.remove()
                }
            }
            startActivity(EditShareH5DetailActivity.createIntent(this, list))
        }
        // Loading starts only when DataHolder holds a non-empty list; Next is made visible only in
        // loadSuccess.
        val list = DataHolder.getData()
        if (list != null && list.isNotEmpty()) {
            showLoadingDialog()
            mPresenter.loadData(list)
        }
    }

    override fun onCreateData(bundle: Bundle?) {
        super.onCreateData(bundle)
        // onInitView uses the lateinit views bound here, so this must run before it.
        setContentView(R.layout.activity_edit_share_h5)
        mRecyclerView = findViewById(R.id.recycler_view)
        mTvNext = findViewById(R.id.tv_next)
        mFlBg = findViewById(R.id.fl_bg)
    }

    override fun loadFail() {
        dismissLoadingDialog()
        ToastUtil.getInstance().show(this, R.string.str_web_load_failed_tips)
    }

    override fun loadSuccess(list: List<Any>) {
        dismissLoadingDialog()
        mTvNext.visibility = View.VISIBLE
        mAdapter.setData(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun commitSuccess() {
    }

    override fun commitFail() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == DIFF_CODE) {
                val diff = data.getStringExtra("diff")
                if (diff.isNullOrEmpty()) {
                    return
                }
                (mAdapter.items[index] as? EditShareAlbumPage)?.apply {
                    this.diff = diff
                    mAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    override fun onAdd(position: Int) {
        (mAdapter.items as MutableList<Any>).add(position, EditShareTextItem("", 3))
        mAdapter.notifyItemInserted(position)
    }

    override fun onAddClick(position: Int) {
        (mAdapter.items as MutableList<Any>).add(position, EditShareTextItem("", 3))
        mAdapter.notifyItemInserted(position)
    }

    override fun onClick(position: Int) {
        // Kept so onActivityResult writes the returned diff back to this row.
        index = position
        val item = mAdapter.items[position]
        if (item is EditShareAlbumPage) {
            val list = mAdapter.items
            // The whole adapter list is passed along with the tapped position.
            startActivityForResult(MultiEditH5Activity.buildIntent(this, position, list), DIFF_CODE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mFlBg.release()
        // Clears the shared CacheManager when this screen is destroyed.
        CacheManager.instance.clear()
    }

    override fun onEnd() {
        mFlBg.stop()
        mFlBg.reset()
    }

    override fun onSegmentSuccess(segment: String) {
        // The segment text itself is not used. The call only refreshes lastContent, so the
        // following slices build on the row's text as it is now.
        if (mAdapter.items.isNullOrEmpty()) {
            return
        }
        if (index < 0 || index >= mAdapter.itemCount) {
            return
        }
        val item = mAdapter.items[index]
        if (item is EditShareTextItem) {
            lastContent = item.text ?: ""
        }
    }

    override fun onSliceSuccess(slice: String) {
        appendText(slice)
    }

    override fun onStart(position: Int) {
        mFlBg.stop()
        mFlBg.reset()
        mFlBg.visibility = View.VISIBLE
        // index changes only after 500 ms; slices that arrive sooner still go to the previously
        // chosen row.
        mFlBg.postDelayed({ index = position }, 500)
    }

    override fun onStartAudio() {
        if (mAdapter.items.isNullOrEmpty()) {
            return
        }
        if (index < 0 || index >= mAdapter.itemCount) {
            return
        }
        val item = mAdapter.items[index]
        if (item is EditShareTextItem) {
            lastContent = item.text ?: ""
        }
    }

    override fun onAudioNext() {
    }

    override fun onResume() {
        super.onResume()
        if (resumed) {
            // Shown on every resume except the first.
            ToastUtil.getInstance().show(this, R.string.edit_share_tip)
        }
        resumed = true
    }

    private fun appendText(append: String?) {
        if (append.isNullOrEmpty()) return
        if (mAdapter.items.isNullOrEmpty()) return
        if (index < 0 || index >= mAdapter.itemCount) return
        val item = mAdapter.items[index]
        if (item is EditShareTextItem) {
            //根据index找到对应item 并且更新字符串
            if (!::lastContent.isInitialized) {
                lastContent = item.text ?: ""
            }
            // Example: lastContent "Hi " and slice "there" give "Hi there"; a later slice "there
            // now" gives "Hi there now", replacing the earlier slice instead of adding to it.
            val lastAppend = if (TextUtils.isEmpty(lastContent)) {
                append
            } else {
                "$lastContent$append"
            }
            // The row is read again at index and type-checked before its text is changed.
            val reallyItem = mAdapter.items[index]
            if (reallyItem is EditShareTextItem) {
                reallyItem.text = lastAppend
                // Payload 1 asks the binder for a partial rebind of this row.
                mAdapter.notifyItemChanged(index, 1)
            }
        }
    }

    override fun showPackageLoadingView(albumItems: List<AlbumItem>, fontItems: List<FontItem>) {
        val loadingDialog = PackageLoadingDialog(this, albumItems, fontItems, 1)
        // On a successful dismiss the presenter parses the albums; any other dismiss closes the
        // screen.
        loadingDialog.setOnDismissListener {
            if (loadingDialog.isSuccess()) {
                mPresenter.parseAlbumAsync()
            } else {
                finish()
            }
        }
        loadingDialog.show()
    }

    override fun onCreatePresenter(): EditShareH5Presenter {
        return EditShareH5Presenter(this)
    }
}
