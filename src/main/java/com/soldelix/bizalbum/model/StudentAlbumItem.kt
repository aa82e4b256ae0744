package com.soldelix.bizalbum.model

import com.soldelix.tonot.uibase.utils.PinYinUtil
import java.util.Locale

/**
 * One child's album in the by-student list: the order's cover page, its page count and edit
 * progress (-1 until loaded). Sorts by the pinyin of the child's name, whose first letter the side
 * bar indexes.
 */
class StudentAlbumItem(val orderId: String, val albumId: String, val childId: String, var sheetId: String = "",
    var pageId: String = "", var progress: Float = -1f, var pageCount: Int = 0, var albumName: String? = null,
    var childName: String? = null) : Comparable<StudentAlbumItem> {

    private val pinyin: String
        get() = if (childName.isNullOrEmpty()) "" else PinYinUtil.getPinYin(childName).uppercase(Locale.ROOT)

    val firstLetter: String?
        get() = pinyin.take(1)

    override fun compareTo(other: StudentAlbumItem): Int = pinyin.compareTo(other.pinyin)
}
