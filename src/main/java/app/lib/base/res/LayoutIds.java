package app.lib.base.res;

import com.soldelix.littlememory.R;

public final class LayoutIds {
    public static final int layout_loading_content = R.layout.layout_loading_content;
}
