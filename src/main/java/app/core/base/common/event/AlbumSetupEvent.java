package app.core.base.common.event;

/**
 * Posted on the EventBus when the album folders to scan have been chosen.
 */
public class AlbumSetupEvent {
}
