package com.soldelix.bizparent.model;

import androidx.annotation.Keep;

/**
 * One group on the combine screen: its name, cover, linked cloud album names and its side-index
 * letter. Items are the same when they stand for the same group; named groups sort by pinyin,
 * unnamed ("#") ones last.
 */
@Keep
public class CombineItem implements Comparable<CombineItem> {
    private String nickName;
    private int groupId;
    private String coverPath;
    private String cloudName;
    private String firstLetter;
    private String pinyin;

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

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCloudName() {
        return cloudName;
    }

    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public int compareTo(CombineItem o) {
        boolean unnamed = "#".equals(firstLetter);
        if (unnamed != "#".equals(o.firstLetter)) {
            return unnamed ? 1 : -1;
        }
        return pinyin.compareTo(o.pinyin);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CombineItem && ((CombineItem) o).groupId == groupId;
    }

    @Override
    public int hashCode() {
        return groupId;
    }

    @Override
    public String toString() {
        return groupId + ":" + nickName;
    }
}
