/*
 * Holds one editable text line of a share page: a mutable string plus a type code, where 1, 2 and
 * 3 mark a title, a date line and body text.
 */
package com.soldelix.bizalbum.model;

public final class EditShareTextItem {
    public static final Companion Companion = new Companion();
    public static final int EDIT_SHARE_TITLE = 1;
    public static final int EDIT_SHARE_DATE = 2;
    public static final int EDIT_SHARE_TEXT = 3;
    private String text;
    private int type;

    public static final class Companion {
        private Companion() {
        }
    }

    public final String getText() {
        return this.text;
    }

    public final int getType() {
        return this.type;
    }

    public final void setText(String str) {
        this.text = str;
    }

    public final void setType(int i) {
        this.type = i;
    }

    /**
     * No check ties the type to the three constants, so any int is kept as given.
     */
    public EditShareTextItem(String str, int i) {
        this.text = str;
        this.type = i;
    }
}
