/*
 * Holds its values in public mutable fields, each set once by the constructor from the argument of
 * the same name.
 */
package app.core.plugin.api.event;

/**
 * Asks the plugin to share one memory as a mini program card.
 */
public class ShareMemoryEvent {
    public String userName;
    public String className;
    public String shareUserId;
    public int memoryId;
    public String classId;
    public byte[] thumbData;

    public ShareMemoryEvent(String userName, String className, String shareUserId, int memoryId,
                            String classId, byte[] thumbData) {
        this.userName = userName;
        this.className = className;
        this.shareUserId = shareUserId;
        this.memoryId = memoryId;
        this.classId = classId;
        // The array reference is stored, not copied, so later changes to it by the caller show
        // through here.
        this.thumbData = thumbData;
    }
}
