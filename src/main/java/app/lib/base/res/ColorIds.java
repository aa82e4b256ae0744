package app.lib.base.res;

public final class ColorIds {
    public static final int black = com.soldelix.littlememory.R.color.black;
}
