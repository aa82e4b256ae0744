package app.base.common.core.event;

/**
 * Posted when the account must leave this device; value is the reason, kept under sync config
 * key 2.
 */
public class ForceOfflineEvent {
    public int value;
}
