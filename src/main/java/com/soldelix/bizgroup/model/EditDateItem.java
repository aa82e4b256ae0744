/*
 * Calendar entry for one timestamp, with a selected flag and flags for whether image and video
 * markers are shown.
 */
package com.soldelix.bizgroup.model;

import java.util.Objects;

/**
 * 日历信息实体
 *
 */

public class EditDateItem {
    private long timeStamp;
    private boolean isSelected = false;
    private boolean showImage;
    private boolean showVideo;

    public EditDateItem() {
    }

    public EditDateItem(long timeStamp) {
        this.timeStamp = timeStamp;
    }


    /**
     * Identity is the timestamp alone, and the selected and show flags are ignored. Comparing
     * against EditDateItem.class rejects subclass instances. A hash set therefore holds one item
     * per timestamp, whatever its flags.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || EditDateItem.class != o.getClass()) {
            return false;
        }
        EditDateItem that = (EditDateItem) o;

        return timeStamp == that.timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timeStamp);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
