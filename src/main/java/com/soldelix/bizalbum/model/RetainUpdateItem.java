/*
 * Pairs a PageInfo with the list of AlbumResourceItem entries that go with it. The constructor
 * requires both to be non-null, and both setters throw on null.
 */
package com.soldelix.bizalbum.model;

import app.album.AlbumResourceItem;
import app.album.database.PageInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class RetainUpdateItem {
    /**
     * Stored and returned by reference, not copied, so the caller and this item share one list.
     */
    private ArrayList<AlbumResourceItem> list;
    private PageInfo pageInfo;

    public final ArrayList<AlbumResourceItem> getList() {
        return this.list;
    }

    public final PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public final void setList(ArrayList<AlbumResourceItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.list = list;
    }

    public final void setPageInfo(PageInfo pageInfo) {
        Intrinsics.checkParameterIsNotNull(pageInfo, "<set-?>");
        this.pageInfo = pageInfo;
    }

    public RetainUpdateItem(PageInfo pageInfo, ArrayList<AlbumResourceItem> list) {
        Intrinsics.checkParameterIsNotNull(pageInfo, "pageInfo");
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.pageInfo = pageInfo;
        this.list = list;
    }
}
