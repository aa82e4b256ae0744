package com.soldelix.bizparent.model;

/**
 * A day header of the edit list: the day's time stamp and whether all its media are selected.
 */
public class EditListDateItem {
    private final long timeStamp;
    private boolean selected;

    public EditListDateItem(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
