package com.soldelix.bizalbum.model;

/**
 * One album order of a class and child, as /v1/galbum/queryschoolorders lists it: its counts and
 * its end time (epoch milliseconds). The class and child names are filled in locally.
 */
public class AlbumProgressItem {
    private String classId;
    private String childId;
    private String orderId;
    private String albumName;
    private int count;
    private int counting;
    private int committed;
    private long endTime;
    private transient String className;
    private transient String childName;

    public String getClassId() {
        return classId;
    }

    public String getChildId() {
        return childId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getCount() {
        return count;
    }

    public int getCounting() {
        return counting;
    }

    public int getCommitted() {
        return committed;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }
}
