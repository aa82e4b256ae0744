package app.core.plugin.api.external;

/**
 * The external plugin (WeChat share and login); the application calls init once at start.
 */
public interface ExternalPluginApi {
    void init();
}
