package app.lib.module;

/**
 * Resource ids (layout), one per name, from the generated R table.
 */
public final class LayoutIds {
    public static final int item_share_album = com.soldelix.littlememory.R.layout.item_share_album;
    public static final int item_single_image = com.soldelix.littlememory.R.layout.item_single_image;
    public static final int item_single_video = com.soldelix.littlememory.R.layout.item_single_video;
    public static final int item_face_list = com.soldelix.littlememory.R.layout.item_face_list;
    public static final int item_face_ok = com.soldelix.littlememory.R.layout.item_face_ok;
    public static final int quick_publish_child_item = com.soldelix.littlememory.R.layout.quick_publish_child_item;
}
