package com.soldelix.bizgroup.storage;

/**
 * Hands out the signed-in account's group config (t_config of its gallery database).
 */
public class GroupConfigManager {
    private static final GroupConfigManager INSTANCE = new GroupConfigManager();

    public static GroupConfigManager getInstance() {
        return INSTANCE;
    }

    public GroupConfigDao getGroupConfigDao() {
        return StorageManager.getInstance().getGroupConfigDao();
    }

    public GroupConfigDao getConfigDao() {
        return getGroupConfigDao();
    }

    public GroupConfigDao getConfig() {
        return getGroupConfigDao();
    }
}
