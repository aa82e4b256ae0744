package app.lib.base.res;

public final class LayoutIds {
    public static final int view_video_player = com.soldelix.littlememory.R.layout.view_video_player;
}
