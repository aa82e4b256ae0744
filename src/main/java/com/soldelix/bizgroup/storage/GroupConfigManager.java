package com.soldelix.bizgroup.storage;

/**
 * Gives the current account's gallery config (t_config of gallery.db), opened by StorageManager.
 */
public class GroupConfigManager {
    private static final GroupConfigManager INSTANCE = new GroupConfigManager();

    public static GroupConfigManager getInstance() {
        return INSTANCE;
    }

    public GroupConfigDao getGroupConfigDao() {
        return StorageManager.getInstance().getGroupConfigDao();
    }
}
