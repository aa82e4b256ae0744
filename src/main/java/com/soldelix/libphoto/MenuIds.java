/*
 * Two compile-time int constants that javac inlines into callers, with 2131558401 and 2131558402
 * left unassigned between them.
 */
package com.soldelix.libphoto;

public final class MenuIds {
    public static final int menu_choose_image = 2131558400;
    public static final int menu_help = 2131558403;
}
