/*
 * Shows one class's student albums in a three-column grid, with a letter sidebar that jumps to the
 * first student with the chosen initial. The presenter comes from loadIfVisible, and lazyLoad asks
 * it for the students. The presenter then calls back showAlbums, onStateChanged and
 * onAlbumUpdated, which update the shared adapter's items and its localStateMap of per-order
 * flags. The class id travels through the fragment arguments into the adapter in
 * onActivityCreated. showAlbums casts the host activity to ChooseModeActivity.
 */
package com.soldelix.bizalbum.ui.choosemode.student

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.soldelix.bizalbum.model.StudentAlbumItem
import com.soldelix.bizalbum.ui.choosemode.ChooseModeActivity
import com.soldelix.tonot.uibase.activity.PresenterFragment
import com.soldelix.tonot.uibase.widget.EmptyRecyclerView
import com.soldelix.tonot.uibase.widget.SideBar

import app.core.album.R
import app.album.database.ElementRelationInfo

import java.util.HashMap

class StudentModeFragment : PresenterFragment<StudentModePresenter>(), StudentModeView {
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var sideBar: SideBar
    /**
     * Created along with the fragment, not the view, so its items, flags and class id are kept
     * when the view is rebuilt.
     */
    private val adapter: StudentAlbumAdapter = StudentAlbumAdapter()
    private lateinit var noDataView: View
    private lateinit var recyclerView: EmptyRecyclerView

    companion object FACTORY {
        /**
         * The classId argument is read back in onActivityCreated(). When the argument or bundle is absent, the
         * adapter gets an empty string.
         */
        fun newInstance(classId: String): StudentModeFragment {
            val fragment = StudentModeFragment()
            val bundle = Bundle()
            bundle.putString("classId", classId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun loadIfVisible(): StudentModePresenter {
        return StudentModePresenter(this)
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Student loading starts here, not in onViewCreated.
        presenter.loadStudents()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_student_mode, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bundle = arguments
        val classId = bundle?.getString("classId") ?: ""
        adapter.setClassId(classId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        noDataView = view.findViewById(R.id.ll_no_data)
        layoutManager = GridLayoutManager(context, 3)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        sideBar = view.findViewById(R.id.sidebar)
        sideBar.setTextView(view.findViewById<View>(R.id.tv_select) as TextView)
        // Scans the items in order and scrolls the first item whose firstLetter equals the touched
        // letter to the top, at offset 0; when no item matches, the scroll position does not
        // change.
        sideBar.setOnTouchingLetterChangedListener { letter ->
            adapter.items.forEachIndexed { index, any ->
                val item = any as StudentAlbumItem
                if (letter == item.firstLetter) {
                    layoutManager.scrollToPositionWithOffset(index, 0)
                    // Returns from the lambda only, which ends the scan after the first match.
                    return@setOnTouchingLetterChangedListener
                }
            }
        }
    }

    override fun onStateChanged(orderId: String, status: Boolean) {
        // The flag is stored even when no row matches, so that later binds of that order can read
        // it.
        adapter.localStateMap[orderId] = status
        adapter.items.forEachIndexed { index, any ->
            val item = any as StudentAlbumItem
            if (item.orderId == orderId) {
                // Only the first row with this orderId is redrawn, with payload 1 for a partial
                // bind.
                adapter.notifyItemChanged(index, 1)
                return
            }
        }
    }

    override fun showAlbums(list: List<StudentAlbumItem>?,
                            flags: HashMap<String, Boolean>) {
        // The host's loading indicator is hidden even when the list is null.
        activity?.run {
            (this as ChooseModeActivity).hideLoading()
        }
        recyclerView.setEmptyView(noDataView)
        // With a null list only the empty view is set; the adapter and the sidebar are left
        // unchanged.
        if (list == null) {
            return
        }
        adapter.setLocalStateMap(flags)
        adapter.addItems(list)
        adapter.notifyDataSetChanged()
        val pyData = mutableListOf<String>()
        // Collects distinct non-empty initials in list order; for example, initials A, A, "", B
        // give ["A", "B"].
        list.forEach { studentAlbumItem ->
            if (!TextUtils.isEmpty(studentAlbumItem.firstLetter) &&
                !pyData.contains(studentAlbumItem.firstLetter)) {
                pyData.add(studentAlbumItem.firstLetter!!)
            }
        }
        sideBar.setPyData(pyData.toTypedArray())
    }

    override fun onAlbumUpdated(info: ElementRelationInfo,
                                localState: Boolean) {
        // Only a true state is written; a false state leaves any earlier flag for this order in
        // place.
        if (localState){
            adapter.localStateMap[info.orderId] = localState
        }
        adapter.items.forEachIndexed { index, any ->
            val item = any as StudentAlbumItem
            // A row matches only when its orderId, albumId and childId all agree, with userId
            // compared to childId. Only the first match gets progress -1f and a partial redraw
            // with info as the payload.
            if (item.orderId == info.orderId && item.albumId == info.albumId &&
                    item.childId ==  info.userId) {
                item.progress = -1f
                adapter.notifyItemChanged(index, info)
                return
            }
        }
    }
}
