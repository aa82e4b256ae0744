package app.base.common.core.event;

/**
 * Posted when the album scan settings change (history scan switched on), asking for a new scan.
 */
public class AlbumSetupEvent {
}
