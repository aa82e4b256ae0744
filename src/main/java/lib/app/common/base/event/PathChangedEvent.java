package lib.app.common.base.event;

/**
 * Posted when the folders chosen for the history scan are dropped.
 */
public class PathChangedEvent {
}
