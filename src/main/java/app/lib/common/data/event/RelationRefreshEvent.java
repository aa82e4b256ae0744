package app.lib.common.data.event;

/**
 * Posted on EventBus after DataCenter has stored the account's relations again.
 */
public class RelationRefreshEvent {
}
