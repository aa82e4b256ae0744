/*
 * Downloads the album and font packs not yet marked succeeded, one at a time, and shows overall
 * progress. onCreate sums the pending sizes and, when not on Wi-Fi, first asks for confirmation.
 * setupProgressViews then starts the first item. Each item's onLoadSuccess chains the next one,
 * onDownloading redraws the bar and onLoadFail dismisses the dialog.
 */
package app.album.download

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ProgressBar
import android.widget.TextView
import com.soldelix.littlememory.R
import app.pack.FontPackManager
import app.pack.AlbumPackManager
import app.base.display.AppUtils
import com.soldelix.bizalbum.model.AlbumItem
import com.soldelix.bizalbum.model.FontItem
import com.soldelix.bizgroup.model.Downloadable
import com.soldelix.tonot.common.utils.ThreadUtils
import com.soldelix.tonot.uibase.util.ToastHelper

/**
 * 下载相册包Dialog
 */
class DownloadPackDialog(context: Context, private val albumItems: List<AlbumItem>, private val fontItems: List<FontItem>) :
        Dialog(context, R.style.CommonDialog), Downloadable.OnTaskChangeListener {

    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var zipView: TextView? = null
    private var currentView: TextView? = null

    /**
     * Becomes true only when startNextDownload finds nothing left to fetch. It stays false after
     * the cancel button or a failure, so callers can tell a completed batch from an aborted one.
     */
    var finished = false
        private set

    /**
     * Unregisters from every item held by AlbumPackManager and FontPackManager, not only the lists
     * passed in.
     */
    override fun dismiss() {
        super.dismiss()
        for (albumItem in AlbumPackManager.getInstance().albums) {
            albumItem.removeOnTaskChangeListener(this)
        }
        for (fontItem in FontPackManager.getInstance().fonts) {
            fontItem.removeOnTaskChangeListener(this)
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_download_pack)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window!!.setGravity(Gravity.CENTER)

        //计算大小
        var totalSize = 0f
        // Only items not yet succeeded are counted, so the total is what still has to be fetched.
        // It is then truncated to whole units by toInt.
        for (a in albumItems) {
            if (!a.isSucceed) {
                totalSize += a.size
            }
        }
        for (f in fontItems) {
            if (!f.isSucceed) {
                totalSize += f.size
            }
        }

        val sizeStr = totalSize.toInt()

        val stub = findViewById<ViewStub>(R.id.stub1)

        // When not on Wi-Fi, the view inflated from stub1 must be accepted before any download
        // starts. Its positive button removes it and switches to the progress layout.
        if (!isWifiConnected) {
            stub.layoutResource = R.layout.layout_download_pack
            val view = stub.inflate()

            val title = AppUtils.getFormattedString(R.string.album_download_title, sizeStr)
            (view.findViewById<View>(R.id.title) as TextView).text = title
            view.findViewById<View>(R.id.positive).setOnClickListener {
                (view.parent as ViewGroup).removeView(view)
                setupProgressViews(sizeStr)
            }
            view.findViewById<View>(R.id.negative).setOnClickListener { dismiss() }
        } else {
            setupProgressViews(sizeStr)
        }


    }

    /**
     * Counts every item in both lists: finished items add their full size and the one in progress
     * adds current/max of its size. E.g. sizes 10 and 20, with the first done and the second at 50
     * of 100, give 20 of 30, so progress is 66 and the title index is 2.
     */
    override fun onDownloading() {
        var current = 1
        var currentTotal = 0L
        var total = 0f
        for (albumItem in albumItems) {
            if (albumItem.isSucceed) {
                current++
                currentTotal += albumItem.size.toLong()
            } else if (albumItem.isProcessing) {
                currentTotal += (albumItem.current.toFloat() / albumItem.max * albumItem.size).toLong()
            }
            total += albumItem.size
        }
        for (fontItem in fontItems) {
            if (fontItem.isSucceed) {
                current++
                currentTotal += fontItem.size.toLong()
            } else if (fontItem.isProcessing) {
                currentTotal += (fontItem.current.toFloat() / fontItem.max * fontItem.size).toLong()
            }
            total += fontItem.size
        }

        // Long divided by Float is float division. A total of 0 yields NaN, which toInt turns into
        // 0.
        val progress = (currentTotal / total * 100).toInt()
        progressBar?.post {
            titleView?.text = AppUtils.getFormattedString(R.string.album_download_progress, current, albumItems.size + fontItems.size)
            progressBar?.progress = progress
            currentView?.text = currentTotal.toString() + "M"
        }
    }

    override fun onLoadFail() {
        ThreadUtils.getInstance().post {
            ToastHelper.getInstance().show(context, "下载失败")
            dismiss()
        }
    }

    override fun onLoadSuccess() {
        // Starting the next pending item here makes downloads run strictly one after another. When
        // none remain, startNextDownload dismisses the dialog.
        val current = startNextDownload()
        titleView?.post { titleView?.text = AppUtils.getFormattedString(R.string.album_download_progress, current, albumItems.size + fontItems.size) }
    }

    override fun onZipProgress(progress: Int) {
        zipView?.text = AppUtils.getFormattedString(R.string.album_zip_progress, progress) + "%"
    }

    /**
     * The max label shows the pending total from onCreate. currentView later shows a running total
     * that also includes items that had already succeeded.
     */
    private fun setupProgressViews(totalSize: Int) {
        val stub = findViewById<ViewStub>(R.id.stub2)
        stub.layoutResource = R.layout.layout_album_loading
        val view = stub.inflate()
        progressBar = view.findViewById(R.id.progress)
        progressBar?.max = 100
        titleView = view.findViewById(R.id.title)
        zipView = view.findViewById(R.id.zip)
        currentView = view.findViewById(R.id.current)
        val totalView = view.findViewById<TextView>(R.id.max)
        totalView.text = totalSize.toString() + "M"
        currentView?.text = "0M"

        val current = startNextDownload()
        titleView?.text = AppUtils.getFormattedString(R.string.album_download_progress, current, albumItems.size + fontItems.size)
    }

    private val isWifiConnected: Boolean
        get() {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = manager.activeNetworkInfo
            if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                return networkInfo.isAvailable
            }
            return false
        }

    /**
     * Returns the 1-based position of the item it starts, counting albums before fonts; e.g.
     * albums [done, pending] return 2. With every item done, it sets finished, dismisses the
     * dialog and returns the item count plus one.
     */
    private fun startNextDownload(): Int {
        var indicator = 1
        for (albumItem in albumItems) {
            if (!albumItem.isSucceed) {
                albumItem.addOnTaskChangeListener(this)
                albumItem.startDownload()
                return indicator
            } else {
                indicator++
            }
            // Reached only for succeeded items, since a pending item returns above.
            albumItem.removeOnTaskChangeListener(this)
        }

        for (fontItem in fontItems) {
            if (!fontItem.isSucceed) {
                fontItem.addOnTaskChangeListener(this)
                fontItem.startDownload()
                return indicator
            } else {
                indicator++
            }
            fontItem.removeOnTaskChangeListener(this)
        }

        finished = true
        dismiss()
        return indicator
    }

}
