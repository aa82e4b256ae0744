/*
 * Pairs an Int tipState with a selection flag, defaulting to 0 and false.
 */
package com.soldelix.bizalbum.model

data class WaitCommitTipItem(
    var tipState: Int = 0,
    var isSelected: Boolean = false)
