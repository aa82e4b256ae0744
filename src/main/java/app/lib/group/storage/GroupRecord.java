package app.lib.group.storage;

/**
 * A row of t_group as the groups tab holds it: the stored group plus its avatar, which is the
 * group's cover image.
 */
public class GroupRecord extends app.cloud.storage.GroupInfo {

    public String getAvatar() {
        return getCoverPath();
    }
}
