package app.lib.base.core.event;

/**
 * Asks for a page of the web app to be opened at the given path.
 */
public class OpenPageEvent {
    private final String path;

    public OpenPageEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
