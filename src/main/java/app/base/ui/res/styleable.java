/*
 * Styleable ids for the WaveView and scpb attribute sets, copied from the app's generated R table.
 */
package app.base.ui.res;

import com.soldelix.littlememory.R;

public final class styleable {
    /**
     * Each int[] field is the attribute set to pass to obtainStyledAttributes, and each int field
     * is an index into the TypedArray returned for that set.
     */
    public static final int[] WaveView = R.styleable.WaveView;
    public static final int WaveView_fadeColor = R.styleable.WaveView_fadeColor;
    public static final int[] scpb = R.styleable.scpb;
    public static final int scpb_background_progressbar_color = R.styleable.scpb_background_progressbar_color;
    public static final int scpb_background_progressbar_width = R.styleable.scpb_background_progressbar_width;
    public static final int scpb_progress = R.styleable.scpb_progress;
    public static final int scpb_progressbar_color = R.styleable.scpb_progressbar_color;
    public static final int scpb_progressbar_width = R.styleable.scpb_progressbar_width;
}
