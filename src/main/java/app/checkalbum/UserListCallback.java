/*
 * Declares a Service callback that receives a loaded list of PublishInfo users.
 */
package app.checkalbum;

import com.soldelix.tonot.common.storage.users.publish.PublishInfo;

import app.service.Service;

import java.util.List;

public interface UserListCallback extends Service {
    void onUsersLoaded(List<PublishInfo> users);
}
