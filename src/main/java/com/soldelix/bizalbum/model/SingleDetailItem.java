/*
 * Mutable holder for one page in a single-item detail view: sheet, order, album and child
 * identifiers, names, a position, the element relations and the PageInfo. Unlike the other items
 * here, it takes no constructor arguments and makes no null checks. Every field starts as null, or
 * 0 for position, and stays that way until its setter is called, so readers must handle unset
 * values.
 */
package com.soldelix.bizalbum.model;

import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;

import java.util.List;

/**
 * Not final, so a subclass may extend it and override any accessor.
 */
public class SingleDetailItem {
    private String albumId;
    private String childId;
    private String childName;
    private List<ElementRelationInfo> elementRelationInfos;
    private String orderId;
    private PageInfo pageInfo;
    private String pageName;
    private int position;
    private String sheetId;

    public String getAlbumId() {
        return this.albumId;
    }

    public String getChildId() {
        return this.childId;
    }

    public String getChildName() {
        return this.childName;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this item.
     */
    public List<ElementRelationInfo> getElementRelationInfos() {
        return this.elementRelationInfos;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public String getPageName() {
        return this.pageName;
    }

    public int getPosition() {
        return this.position;
    }

    public String getSheetId() {
        return this.sheetId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setElementRelationInfos(List<ElementRelationInfo> elementRelationInfos) {
        this.elementRelationInfos = elementRelationInfos;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }
}
