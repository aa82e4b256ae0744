/*
 * Lets the group publish presenter show a group and report publish results.
 */
package com.soldelix.bizparent.ui.publish.group;

import app.cloud.storage.GroupInfo;

public interface GroupPublishView {
    void showGroup(GroupInfo group);
    void onPublishResult(boolean result);
}
