/*
 * Holds one child's ids, theme and name; sheet, page, title and progress can change.
 */
package com.soldelix.bizalbum.model

data class ThemeModeChildItem(val orderId: String, val albumId: String,
    val childId: String, var sheetId: String, var pageId: String,
    val position: Int, val theme: String, val name: String, var title:String ?= null, var progress:Float = -1f)
