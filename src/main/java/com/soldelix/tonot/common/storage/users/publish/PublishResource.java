package com.soldelix.tonot.common.storage.users.publish;

import android.graphics.RectF;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson stores a list of these as JSON in the publish_resource column, keyed by field name, so
 * renaming fields changes what is read back from existing rows.
 */
@Keep
public class PublishResource implements Serializable {
    private String md5;
    private String path;
    private List<Integer> groupId;
    private String resourceId;
    private String childElementId;
    private long total;
    private long current;

    private boolean isEffect = false;

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    private RectF rectF;

    public String getChildElementId() {
        return childElementId;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    /**
     * Never returns null. When unset, a new empty list is returned but not stored, so adding to it
     * does not change this object.
     */
    public List<Integer> getGroupId() {
        if (groupId == null) {
            return new ArrayList<>();
        }
        return groupId;
    }

    public void setEffect(boolean effect) {
        isEffect = effect;
    }

    public void setChildElementId(String childElementId) {
        this.childElementId = childElementId;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public boolean isEffect() {
        return isEffect;
    }

    public void setGroupId(List<Integer> groupId) {
        this.groupId = groupId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return "PublishResource{" +
                "md5='" + md5 + '\'' +
                ", path='" + path + '\'' +
                ", groupId=" + groupId +
                ", resourceId='" + resourceId + '\'' +
                ", isEffect=" + isEffect +
                '}';
    }
}
