/*
 * Forwards each loaded list of PublishInfo records, unchanged and unfiltered, to the shared
 * PublishBridgeManager instance as tasks to insert.
 */
package app.cloud.storage;

import java.util.List;

import app.checkalbum.UserListCallback;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;

public class PublishRecordListener implements UserListCallback {

    @Override
    public void onUsersLoaded(List<PublishInfo> users) {
        PublishBridgeManager.getInstance().insertTasks(users);
    }
}
