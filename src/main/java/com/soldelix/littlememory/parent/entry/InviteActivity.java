package com.soldelix.littlememory.parent.entry;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The login screen for a phone without WeChat: the app can only be tried out.
 */
@Route(path = "/app/invite")
public class InviteActivity extends LoginActivity {

    @Override
    protected boolean offersWeChat() {
        return false;
    }
}
