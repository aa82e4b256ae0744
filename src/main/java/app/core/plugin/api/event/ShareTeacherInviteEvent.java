package app.core.plugin.api.event;

/**
 * Asks the plugin to share a teacher's invite to fill in the class book.
 */
public class ShareTeacherInviteEvent {
    public String teacherName;

    public ShareTeacherInviteEvent(String teacherName) {
        this.teacherName = teacherName;
    }
}
