package app.lib.common.base.event;

/**
 * Posted on the EventBus when the home menu is touched, asking the groups list to go back to its top.
 */
public class MenuTouchEvent {
}
