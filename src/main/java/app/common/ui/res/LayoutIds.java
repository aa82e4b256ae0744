/*
 * Layout resource ids copied from the app's generated R table.
 */
package app.common.ui.res;

import com.soldelix.littlememory.R;

public final class LayoutIds {
    public static final int audio_to_text = R.layout.audio_to_text;
    public static final int layout_edit = R.layout.layout_edit;
}
