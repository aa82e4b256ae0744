/*
 * Holds five named int constants for menus, one per entry, with values rising by one from the
 * first.
 */
package app.res3;

public final class MenuIds {
    public static final int menu_choose_image = 2131558400;

    public static final int menu_edit_list_edit = 2131558401;

    public static final int menu_edit_list_normal = 2131558402;

    public static final int menu_help = 2131558403;

    public static final int menu_save = 2131558404;
}
