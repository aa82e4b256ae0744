/*
 * Writes state 3 to the stored order row for orderId on the calling thread.
 */
package com.soldelix.bizalbum.ui.albumcommit

import app.album.database.AlbumDatabaseManager
import java.util.concurrent.Callable

/**
 * 更新订单状态
 */
internal class OrderStatusCallable(private val orderId: String) : Callable<Unit> {

    override fun call() {
        AlbumDatabaseManager.albumOrderDao.setOrderState(orderId, 3)
    }
}
