/*
 * Plain holder filled through setters. compareTo orders the list for the side index by first
 * letter and pinyin.
 */
package com.soldelix.bizparent.model;

/**
 * A person a batch of photos can be moved to: name, cover path and side-index letter. Named
 * persons sort by pinyin, unnamed ("#") ones last.
 */
public class BatchNameItem implements Comparable<BatchNameItem> {
    private String nickName;
    private int groupId;
    private String path;
    private String pinyin;
    private String firstLetter;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    @Override
    public int compareTo(BatchNameItem o) {
        // Items on opposite sides of "#" order by that alone: a "#" item follows any named one.
        boolean unnamed = "#".equals(firstLetter);
        if (unnamed != "#".equals(o.firstLetter)) {
            return unnamed ? 1 : -1;
        }
        // Both pinyin values must be set; String.compareTo orders by char code, so "Li" sorts
        // before "li".
        return pinyin.compareTo(o.pinyin);
    }
}
