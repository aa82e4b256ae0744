package app.lib.common.base.event;

/**
 * Posted on the EventBus when the publish service reports the account went offline; type 1 is
 * the publish bridge's notice.
 */
public class OfflineEvent {
    public int type;
}
