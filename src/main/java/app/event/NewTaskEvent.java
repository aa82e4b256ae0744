package app.event;

/**
 * Posted when an edit flow has been closed down to the home screen.
 */
public class NewTaskEvent {
}
