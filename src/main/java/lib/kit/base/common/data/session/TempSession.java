package lib.kit.base.common.data.session;

import app.base.display.PrefUtils;

/**
 * Settings of this install that outlive the account: whether the first-run guide was shown.
 */
public class TempSession {

    public boolean isGuideShown() {
        return PrefUtils.getBoolean2("guide_shown", false);
    }

    public void setGuideShown(boolean shown) {
        PrefUtils.putBoolean2("guide_shown", shown);
    }
}
