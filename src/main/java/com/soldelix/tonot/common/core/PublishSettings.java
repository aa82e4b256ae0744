package com.soldelix.tonot.common.core;

import app.cache.user.UserConfigDao;

/**
 * The account's publish settings kept in its user config: the publish state (0 until a first
 * publish task is queued, then 1) and the time of the last quick publish. Changes are written by
 * save().
 */
public class PublishSettings {
    private final UserConfigDao config;

    PublishSettings(UserConfigDao config) {
        this.config = config;
    }

    public int getStatus() {
        return config.getPublishState();
    }

    public void setStatus(int status) {
        config.setPublishState(status);
    }

    public void setPublishTime(long time) {
        config.setPublishTime(time);
    }

    public void save() {
        config.commit();
    }
}
