/*
 * A Robolectric test of the quick publish screen, using the group, photo, queued, await and app
 * members it inherits from PublishScreens. Two people's groups and photos are stored and the
 * screen is opened for a time range. One person's row is then edited, and the publish flow is
 * driven through an ignore dialog and then an album dialog. The queued tasks, their shared smart
 * id, their album targets and the removal of the left-out photo from its group are checked last.
 */
package com.soldelix.bizparent.ui.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.dialog.QuickIgnoreDialog;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.adapter.SmartPublishGroupAdapter;
import com.soldelix.bizparent.model.SmartPublishItem;
import com.soldelix.bizparent.ui.publish.PublishScreens;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cloud.storage.AppDataHub;
import app.dialog2.ShareAlbumDialog;

/** Each person's photos of a range, with a remark, an ignored photo and new albums, queued as tasks. */
@RunWith(RobolectricTestRunner.class)
public class QuickPublishActivityTest extends PublishScreens {

    /**
     * Wraps each photo in a feature item, in argument order, on a person item for groupId. With no
     * photos the list is empty.
     */
    private SmartPublishItem person(int groupId, PhotoInfo... photos) {
        List<PhotoFeatureItem> items = new ArrayList<>();
        for (PhotoInfo photo : photos) {
            PhotoFeatureItem item = new PhotoFeatureItem();
            item.setPhotoInfo(photo);
            items.add(item);
        }
        SmartPublishItem person = new SmartPublishItem();
        person.setGroupId(groupId);
        person.setPhotoInfos(items);
        return person;
    }

    @Test
    public void queuesEachPersonsChosenPhotosToTheirNewAlbums() throws Exception {
        group(7, "Leo");
        group(8, "Mia");
        // Three days in milliseconds: 86,400,000 × 3 = 259,200,000. The photos are stamped at day
        // and day + 1000, both inside the range day to day + 5000 that the intent carries.
        long day = 86_400_000L * 3;
        SmartPublishItem leo = person(7, photo("a1", 7, day, 0), photo("a2", 7, day + 1000, 0));
        SmartPublishItem mia = person(8, photo("b1", 8, day, 0));
        // Mia is passed before Leo. Finding Leo at row 0 below therefore shows that the screen
        // reorders the people.
        QuickPublishActivity activity = Robolectric.buildActivity(QuickPublishActivity.class,
                QuickPublishActivity.createIntent(app, Arrays.asList(mia, leo), 1, day, day + 5000, 0)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SmartPublishGroupAdapter adapter = (SmartPublishGroupAdapter) list.getAdapter();
        await(() -> adapter.getData().size() == 2);

        // Leo's row first (more photos): a remark, and its second photo left out
        SmartPublishItem row = adapter.getData().get(0);
        assertEquals(7, row.getGroupId());
        row.setContent("Sports day");
        // Drops the second selected photo and keeps it as left for the final check. selectAll is
        // cleared because the row is no longer fully selected.
        PhotoFeatureItem left = row.getmSelectPhotoInfos().remove(1);
        row.setSelectAll(false);

        activity.findViewById(R.id.tv_publish).performClick();
        // With a photo left out, publishing first shows a QuickIgnoreDialog. Confirming it leads
        // to the ShareAlbumDialog, and only its commit queues the two tasks.
        Dialog ignore = ShadowDialog.getLatestDialog();
        assertTrue(ignore instanceof QuickIgnoreDialog);
        ignore.findViewById(R.id.tv_confirm).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareAlbumDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        await(() -> queued().size() == 2);

        List<PublishInfo> tasks = queued();
        // The queue order is not relied on. Leo's task is the one whose first resource md5 starts
        // with "a", and Mia's is the other.
        PublishInfo leoTask = tasks.get(0).getResourceList().get(0).getMd5().startsWith("a") ? tasks.get(0) : tasks.get(1);
        PublishInfo miaTask = tasks.get(0) == leoTask ? tasks.get(1) : tasks.get(0);
        assertEquals("Sports day", leoTask.getRemark());
        assertEquals(1, leoTask.getType());
        assertEquals(1, leoTask.getResourceList().size());
        assertEquals(7, (int) leoTask.getResourceList().get(0).getGroupId().get(0));
        assertEquals("b1", miaTask.getResourceList().get(0).getMd5());
        // Both tasks carry one smart id but different child ids, one album per person.
        assertEquals(leoTask.getSmartId(), miaTask.getSmartId());
        // each person's album was made on the server and is the task's target
        assertEquals(1, leoTask.getChildIds().size());
        assertTrue(!leoTask.getChildIds().equals(miaTask.getChildIds()));
        // the photo left out is taken out of Leo's group
        String md5 = left.getPhotoInfo().getMd5();
        await(() -> AppDataHub.getInstance().getRelationDao().listUnretainedIds(md5, 7).isEmpty());
    }
}
