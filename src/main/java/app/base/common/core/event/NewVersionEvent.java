package app.base.common.core.event;

/**
 * Posted when the new-version state changes, so the new-version marks refresh.
 */
public class NewVersionEvent {
}
