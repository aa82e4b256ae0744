package com.soldelix.bizparent.model;

/**
 * One time option of the quick publish dialog: its type (index), name and shown date range.
 */
public class QuickDialogItem {
    private int type;
    private String name;
    private String date;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
