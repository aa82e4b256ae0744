package app.core.plugin.api.event;

/**
 * Asks the plugin to open the mini program at a page path.
 */
public class LaunchMiniProgramEvent {
    private final String path;

    public LaunchMiniProgramEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
