package app.network.config.server.url;

/**
 * The server's base URL, read from the system property "server.url" (runs and tests point it at
 * the server replacement on this machine).
 */
public final class ServerConfig {
    public static final String BASE_URL = System.getProperty("server.url", "http://127.0.0.1:8080/");
}
