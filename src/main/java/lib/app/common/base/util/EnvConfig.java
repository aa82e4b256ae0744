package lib.app.common.base.util;

import app.base.display.AppProperties;

/**
 * Tells which server environment the app talks to: debug builds use the test servers.
 */
public class EnvConfig {
    private static final EnvConfig INSTANCE = new EnvConfig();

    public static EnvConfig getInstance() {
        return INSTANCE;
    }

    public boolean isTestEnv() {
        return AppProperties.getInstance().isDebugMode();
    }
}
