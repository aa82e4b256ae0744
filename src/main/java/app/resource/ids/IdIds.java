package app.resource.ids;

public final class IdIds {
    public static final int exo_player_view = com.soldelix.littlememory.R.id.exo_player_view;
    public static final int iv_bottom = com.soldelix.littlememory.R.id.iv_bottom;
    public static final int speed = com.soldelix.littlememory.R.id.speed;
    public static final int zoom = com.soldelix.littlememory.R.id.zoom;
}
