/*
 * Groups a theme's child items under a name, with progress starting at -1f.
 */
package com.soldelix.bizalbum.model

data class ThemeModeItem(val isCommon: Boolean,
    var theme: String) {
    // 主题名称
    var name: String = ""
    // 进度值
    var progress: Float = -1f
    // 子项集合
    var items: MutableList<ThemeModeChildItem> = mutableListOf()
}
