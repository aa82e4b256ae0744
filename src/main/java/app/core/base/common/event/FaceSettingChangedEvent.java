package app.core.base.common.event;

/**
 * Posted on the event bus after the face settings are saved.
 */
public class FaceSettingChangedEvent {
}
