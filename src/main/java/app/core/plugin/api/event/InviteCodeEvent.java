package app.core.plugin.api.event;

/**
 * Asks the plugin to share a class invite code to a WeChat chat.
 */
public class InviteCodeEvent {
    public String userName;
    public String className;
    public String inviteCode;

    public InviteCodeEvent(String userName, String className, String inviteCode) {
        this.userName = userName;
        this.className = className;
        this.inviteCode = inviteCode;
    }
}
