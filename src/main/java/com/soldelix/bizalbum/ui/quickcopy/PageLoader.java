/*
 * Wraps one page query in a Callable so QuickCopyPresenter.loadPage can pass it into its g_2
 * chain, whose success callback receives the returned list.
 */
package com.soldelix.bizalbum.ui.quickcopy;

import com.soldelix.bizalbum.model.StudentAlbumItem;

import core.lib.album.data.DataCenter;

import java.util.List;
import java.util.concurrent.Callable;

final class PageLoader
    implements Callable
{
    final StudentAlbumItem item;

    @Override
    public final List call()
    {
        // The item's ids are passed in the order order id, child id, album id.
        return DataCenter.INSTANCE.getPageRelationDao().queryPages((item).getOrderId(), (item).getChildId(), (item).getAlbumId());
    }
    PageLoader(StudentAlbumItem studentalbumitem)
    {
        item = studentalbumitem;
    }
}
