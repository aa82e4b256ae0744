package ui.window;

import com.soldelix.tonot.uibase.activity.ToolbarActivity;

/**
 * Window style of the full-page preview screens: full screen when asked.
 */
public final class WindowStyle {

    private WindowStyle() {
    }

    public static void apply(ToolbarActivity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.enterFullScreen();
        }
    }
}
