package app.core.plugin.api.event;

/**
 * Asks the plugin to share a web page invite to a WeChat chat.
 */
public class ShareInviteEvent {
    private final String path;
    private final String title;
    private final String desc;

    public ShareInviteEvent(String path, String title, String desc) {
        this.path = path;
        this.title = title;
        this.desc = desc;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
