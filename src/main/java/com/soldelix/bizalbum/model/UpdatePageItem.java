/*
 * Pairs a PageInfo, stored as info, with its list of AlbumResourceItem entries. The constructor
 * and both setters throw on null, and the list is kept by reference.
 */
package com.soldelix.bizalbum.model;

import androidx.annotation.Keep;

import app.album.AlbumResourceItem;
import app.album.database.PageInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

@Keep
public final class UpdatePageItem {
    private PageInfo info;
    private ArrayList<AlbumResourceItem> list;

    public final PageInfo getInfo() {
        return this.info;
    }

    public final ArrayList<AlbumResourceItem> getList() {
        return this.list;
    }

    public final void setInfo(PageInfo pageInfo) {
        Intrinsics.checkParameterIsNotNull(pageInfo, "<set-?>");
        this.info = pageInfo;
    }

    public final void setList(ArrayList<AlbumResourceItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.list = list;
    }

    public UpdatePageItem(PageInfo pageInfo, ArrayList<AlbumResourceItem> list) {
        Intrinsics.checkParameterIsNotNull(pageInfo, "info");
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.info = pageInfo;
        this.list = list;
    }
}
