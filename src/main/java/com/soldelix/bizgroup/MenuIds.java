/*
 * Compile-time integer resource IDs for the help and save menu entries.
 */
package com.soldelix.bizgroup;

public final class MenuIds {
    public static final int menu_help = 2131558403;
    public static final int menu_save = 2131558404;
}
