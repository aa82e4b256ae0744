package com.soldelix.tonot.uibase.util;

/**
 * Posted by NetworkChangeReceiver when the connectivity changes.
 */
public class NetworkChangeEvent {
    private final boolean connected;

    public NetworkChangeEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
