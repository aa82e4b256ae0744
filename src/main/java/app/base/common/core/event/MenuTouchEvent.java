package app.base.common.core.event;

/**
 * Posted when the album tab of the home screen is swiped open.
 */
public class MenuTouchEvent {
}
