package app.base.common.core.event;

/**
 * Posted on the EventBus when the album folders to scan have been chosen, or the scan settings
 * change (history scan switched on), asking for a new scan.
 */
public class AlbumSetupEvent {
}
