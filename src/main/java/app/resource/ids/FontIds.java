/*
 * Holds din_bold, its only member, as a compile-time int constant.
 */
package app.resource.ids;

public final class FontIds {
    public static final int din_bold = 2131230720;
}
