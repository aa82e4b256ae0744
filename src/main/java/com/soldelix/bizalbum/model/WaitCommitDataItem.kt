/*
 * Record of a child's order, album and page ids, page count, optional names, progress and an Int
 * tipState, with commit-status constants.
 */
package com.soldelix.bizalbum.model

data class WaitCommitDataItem(
    val orderId: String, val albumId: String, val childId: String, var sheetId: String = "",
    var pageId: String = "", var progress: Float = -1f, var pageCount: Int = 0, var childName: String? = null, var albumName: String? = null,
    var tipState: Int = 0) {
    companion object {
        // 已提交
        const val COMMIT_YES = 0
        // 未曾提交
        const val COMMIT_NO = 1
    }
}
