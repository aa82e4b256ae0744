/*
 * A floating page preview that the user can drag inside its parent and close. Touch handling moves
 * the view with the finger and clamps it to the parent's bounds. A gesture that never moves 2
 * pixels or more in one event is left to the normal click handling, which calls onPreviewClick.
 * The close button hides the view and calls onClose. Views are inflated in onAfterAttach, so
 * showPreview must not run before attach. showPreview sizes the image to half the screen width at
 * the page's aspect ratio and loads it, skipping the load when the same page is already shown.
 */
package com.soldelix.bizalbum.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.res2.LayoutIds
import app.res2.ResId
import app.album.AlbumImageLoader
import app.album.AlbumImageRequest
import app.album.database.PageInfo
import app.base.display.AppUtils
import com.soldelix.bizalbum.ui.selectphoto.SelectPhotoPresenter
import com.soldelix.bizalbum.ui.selectphoto.SelectPhotoView
import com.soldelix.libimage.BaseImageView
import com.soldelix.tonot.uibase.BaseMvpLayout
import kotlin.math.sqrt

/**
 *    desc   : 可移动的页面预览控件
 */
class DragPreViewLayout : BaseMvpLayout<SelectPhotoPresenter>, SelectPhotoView {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, set: AttributeSet?) : super(context, set)
    constructor(context: Context?, set: AttributeSet?, i: Int) : super(context, set, i)

    // 记录手指按下时的横坐标。
    private var touchStartX: Float = 0.toFloat()
    // 记录手指按下时的纵坐标。
    private var touchStartY: Float = 0.toFloat()

    /**
     * Set once a drag passes the jitter threshold, and cleared only on ACTION_DOWN.
     */
    private var hasMoved = false
    private var parentWidth = 0 // 父视图宽高
    private var parentHeight = 0
    /**
     * The parent's top in window coordinates, used to test raw touch Y.
     */
    private var parentTop = 0

    private lateinit var mIvClose: ImageView
    private lateinit var mIvAvatar: BaseImageView

    private var previewWidth = 0
    private var previewHeight = 0
    private var orderId = ""
    private var albumId = ""
    private var itemId = ""
    private var pageId: String? = null

    interface PreviewCloseListener {
        fun onClose()
        fun onPreviewClick()
    }
    /**
     * Must be assigned before the close button or the preview is tapped, or the lateinit access
     * throws.
     */
    lateinit var onCloseClickListener: PreviewCloseListener


    private fun initViews() {
        mIvClose = findViewById(ResId.iv_preview_close)
        mIvAvatar = findViewById(ResId.avatar)
        findViewById<TextView>(ResId.tv_fine_tuning)
    }

    /**
     * Always returning true claims every gesture from ACTION_DOWN on, so move events keep arriving
     * even when no child handles them.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        super.dispatchTouchEvent(event)
        return true
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.rawX
        val y = ev.rawY
        when (ev.action) {
            // The parent's size and position are captured again at the start of each gesture.
            MotionEvent.ACTION_DOWN -> {
                hasMoved = false
                touchStartX = x
                touchStartY = y
                val parentView = parent as ViewGroup
                val location = IntArray(2)
                parentView.getLocationInWindow(location)
                parentHeight = parentView.measuredHeight
                parentWidth = parentView.measuredWidth
                parentTop = location[1]
            }
            MotionEvent.ACTION_MOVE -> {
                // 判断触摸点是否在父view中
                if (x >= 0 && x <= parentWidth && y >= parentTop && y <= (parentTop + parentHeight)) {
                    val xOffset = x - touchStartX
                    val yOffset = y - touchStartY
                    // 小于不认为是移动 允许2像素以内的抖动
                    if (!hasMoved && sqrt((xOffset * xOffset).toDouble() + yOffset.toDouble() * yOffset) >= 2) {
                        hasMoved = true
                    }
                    val currentX = this.x + xOffset
                    val currentY = this.y + yOffset
                    var maxX = parentWidth.toFloat() - width
                    var maxY = parentHeight.toFloat() - height
                    // The position is clamped to the range 0 to parent size minus view size. With
                    // a parent of 1080, a view of 540 and currentX 600, x becomes 540; with
                    // currentX -10, x becomes 0.
                    maxX = if (currentX < 0) 0f else if (currentX > maxX) maxX else currentX
                    maxY = if (currentY < 0) 0f else if (currentY > maxY) maxY else currentY
                    this.x = maxX
                    this.y = maxY
                    touchStartX = x
                    touchStartY = y
                }
            }
        }
        // After a drag the event is consumed, so the release does not fire the click listener.
        // Otherwise super handles it, and a tap reaches onPreviewClick.
        if (hasMoved) {
            return true
        }
        return super.onTouchEvent(ev)
    }

    override fun onAfterAttach() {
        super.onAfterAttach()
        inflate(context, LayoutIds.layout_drag_preview, this)
        initViews()
        // The preview is always half the screen width; its height is set per page in showPreview.
        previewWidth = AppUtils.getScreenWidth() / 2
        mIvClose.setOnClickListener {
            visibility = View.GONE
            onCloseClickListener.onClose()
        }
        setOnClickListener {
            onCloseClickListener.onPreviewClick()
        }
    }

    override fun createPresenter(): SelectPhotoPresenter {
        return SelectPhotoPresenter(this)
    }

    fun showPreview(orderId: String, albumId: String, sheetId: String, pageInfo: PageInfo, childId: String) {
        // The stored diff, page id, order id and album id are compared; sheetId and childId are
        // not. These stored values change only inside the posted block below.
        if (pageInfo.diff == pageId && itemId == pageInfo.pageId && this.orderId == orderId && this.albumId == albumId) {
            return
        }
        // The ratio is height over width, with 1 when either side is not positive. A page of 200
        // by 300 gives 1.5, so a previewWidth of 540 gives a height of 810.
        val ratio = if (pageInfo.width > 0f && pageInfo.height > 0f) pageInfo.height / pageInfo.width else 1f
        previewHeight = (previewWidth * ratio).toInt()
        mIvAvatar.layoutParams.width = previewWidth
        mIvAvatar.layoutParams.height = previewHeight
        // Posting defers the load until the new layout params have been applied.
        post {
            pageId = pageInfo.diff
            this.orderId = orderId
            this.albumId = albumId
            itemId = pageInfo.pageId
            val localPic = AlbumImageRequest(mIvAvatar, orderId, albumId, sheetId, pageInfo.pageId, childId, null, null, null, previewWidth, previewHeight, null)
            localPic.diff = pageInfo.diff
            AlbumImageLoader.display(localPic)
            invalidate()
        }
    }

    /**
     * The SelectPhotoView callbacks do nothing in this view.
     */
    override fun showPhotoList(list: MutableList<Any>) {
    }

    override fun showTitle(title: String?) {
    }

    override fun scrollToIndex(index: Int) {
    }

    companion object {
    }

}
