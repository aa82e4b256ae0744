package app.core.plugin.api.event;

/**
 * Asks the plugin to share a parent invite as a mini program card opening path.
 */
public class ShareParentEvent {
    private final String path;

    public ShareParentEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
