package com.soldelix.bizparent.model;

/**
 * The time filter of the edit list: the preset type and, for ranged types, start and end time.
 */
public class TimeFilterModel {
    private final int type;
    private final long startTime;
    private final long endTime;

    public TimeFilterModel(int type) {
        this(type, 0, 0);
    }

    public TimeFilterModel(int type, long startTime, long endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
