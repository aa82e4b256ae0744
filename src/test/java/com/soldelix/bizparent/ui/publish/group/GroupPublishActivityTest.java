/*
 * Robolectric test of GroupPublishActivity, reached through the /biz/groupPublish route. It
 * creates two albums on the server, stores them locally and maps them to group 7. The photos of
 * group 7 are passed through ItemRepository. Text of 3001 characters must raise the max_content
 * toast. Publishing is retried until a dialog appears, and the album sheet's commit must queue one
 * task whose fields are checked.
 */
package com.soldelix.bizparent.ui.publish.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizparent.ui.publish.PublishScreens;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.uibase.util.ItemRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;
import app.dialog2.ShareAlbumDialog;

/** /biz/groupPublish refuses text past 3000 characters and queues the photos to the group's albums. */
@RunWith(RobolectricTestRunner.class)
public class GroupPublishActivityTest extends PublishScreens {

    @Test
    public void queuesThePhotosWithTheTextToTheGroupsAlbums() throws Exception {
        group(7, "Leo");
        List<String> albums = new ArrayList<>();
        // Each album is created on the test server, and the returned id is saved locally with its
        // name.
        for (String name : Arrays.asList("Trip", "Park")) {
            TimelineService.CloudRequest request = new TimelineService.CloudRequest();
            request.name = name;
            CloudContact contact = new CloudContact();
            contact.setId(RetrofitClient.instance().createApiService(TimelineService.class).createCloud(request).blockingFirst().id);
            contact.setName(name);
            AppDataHub.getInstance().getPhotoDao().save(contact);
            albums.add(contact.getId());
        }
        // Maps group 7 to both album ids in the order they were created.
        AppDataHub.getInstance().getAlbumDao().replaceForGroup(7, albums);
        List<PhotoFeatureItem> photos = new ArrayList<>();
        for (String md5 : Arrays.asList("p1", "p2")) {
            PhotoFeatureItem item = new PhotoFeatureItem();
            item.setPhotoInfo(photo(md5, 7, 1000, 0));
            photos.add(item);
        }
        // The screen takes its photos from ItemRepository, and the intent carries only the group
        // id.
        ItemRepository.setItems(photos);
        Postcard route = ARouter.getInstance().build("/biz/groupPublish");
        LogisticsCenter.completion(route);
        assertEquals(GroupPublishActivity.class, route.getDestination());
        GroupPublishActivity activity = Robolectric.buildActivity(GroupPublishActivity.class,
                new Intent(app, route.getDestination()).putExtra("group_id", 7)).setup().get();
        EditText text = activity.findViewById(R.id.et_comment);
        // the voice panel is laid out under the text
        assertTrue(activity.findViewById(R.id.fl_bg).isShown());

        // 3001 characters is one past the 3000 limit.
        char[] tooLong = new char[3001];
        Arrays.fill(tooLong, 'a');
        text.setText(new String(tooLong));
        assertEquals(activity.getString(R.string.max_content), ShadowToast.getTextOfLatestToast());

        text.setText("Sports day");
        // the group loads in the background; until then publishing is refused
        await(() -> publishButton(activity).performClick() && ShadowDialog.getLatestDialog() != null);
        android.app.Dialog sheet = null;
        // Keeps the last ShareAlbumDialog among the shown dialogs.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            sheet = dialog instanceof ShareAlbumDialog ? dialog : sheet;
        }
        RecyclerView rows = sheet.findViewById(R.id.recycler_view);
        // The sheet's list is filled asynchronously, and the test waits for exactly one row before
        // committing.
        await(() -> rows.getAdapter().getItemCount() == 1);
        sheet.findViewById(R.id.tv_commit).performClick();
        await(() -> queued().size() == 1);
        PublishInfo task = queued().get(0);
        assertEquals("Sports day", task.getRemark());
        assertEquals(3, task.getType());
        assertEquals(3, task.getPublishFrom());
        // The task's child ids must equal both album ids in order.
        assertEquals(albums, task.getChildIds());
        assertEquals("p1", task.getResourceList().get(0).getMd5());
        // The second resource carries group 7 as its first group id.
        assertEquals(7, (int) task.getResourceList().get(1).getGroupId().get(0));
    }
}
