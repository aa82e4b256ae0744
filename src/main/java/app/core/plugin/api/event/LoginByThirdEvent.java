package app.core.plugin.api.event;

import android.app.Activity;
import android.content.Context;

/**
 * Asks the plugin to log in through WeChat; loginActivity is the screen that takes the result.
 */
public class LoginByThirdEvent {
    public Context context;
    public Class<? extends Activity> loginActivity;

    public LoginByThirdEvent(Context context, Class<? extends Activity> loginActivity) {
        this.context = context;
        this.loginActivity = loginActivity;
    }
}
