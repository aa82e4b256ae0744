package app.lib.group.storage;

/**
 * A row of t_group as the groups tab holds it: the stored group, whose row is labelled with its
 * name.
 */
public class GroupRecord extends app.cloud.storage.GroupInfo {

    public String getAvatar() {
        return getName();
    }
}
