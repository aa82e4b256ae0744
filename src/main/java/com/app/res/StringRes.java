/*
 * Gives short aliases for string resources: each constant holds the same int as the R.string field
 * of its name. That int is an id that must be resolved through the app's resources, for example
 * Context.getString, to get the text. A renamed or removed string stops this class compiling.
 */
package com.app.res;

/**
 * String ids, one per name, from the generated R table.
 */
public final class StringRes {
    public static final int done = com.soldelix.littlememory.R.string.done;
    public static final int personal_information = com.soldelix.littlememory.R.string.personal_information;
    public static final int personal_information_name_not_empty = com.soldelix.littlememory.R.string.personal_information_name_not_empty;
    public static final int personal_information_set_name = com.soldelix.littlememory.R.string.personal_information_set_name;
    public static final int personal_information_set_name_error = com.soldelix.littlememory.R.string.personal_information_set_name_error;
    public static final int personal_information_set_name_in = com.soldelix.littlememory.R.string.personal_information_set_name_in;
    public static final int personal_information_set_name_success = com.soldelix.littlememory.R.string.personal_information_set_name_success;
}
