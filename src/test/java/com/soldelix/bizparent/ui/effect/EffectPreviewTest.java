/*
 * Shows both preview paths of an effect. A category-1 video pack is made ready, and
 * GroupPublishActivity opens with group 7, that pack and type 1. The renderer's onSurfaceCreated
 * is queued on the GL thread before resume, and the test polls getFrame(0.5f) until the renderer
 * yields a frame. Then a category-2 image pack is made ready, a PublishInfo record holding that
 * effect and photo p1 is stored, and UploadDetailActivity opens for the record. The test waits
 * until the record's first resource has a path and checks that the file there is not empty.
 */
package com.soldelix.bizparent.ui.effect;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizparent.ui.publish.group.GroupPublishActivity;
import com.soldelix.bizparent.ui.upload.UploadDetailActivity;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.libmediaeffect.LQEffectRenderer;
import com.soldelix.tonot.libmediaeffect.LQEffectView;
import com.soldelix.tonot.uibase.util.ItemRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** EffectPreviewFragment plays a video effect live in GroupPublishActivity and shows an image effect's export in UploadDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class EffectPreviewTest extends EffectScreens {

    @Test
    public void liveInGroupPublishAndStillInUploadDetail() throws Exception {
        EffectItem spring = ready(1, EffectItem.TYPE_VIDEO, "Spring").get(0);
        // The publish screen is opened directly, so the photos are put in ItemRepository the way
        // EffectActivity leaves them after confirming.
        ItemRepository.setItems(photos);
        // The lifecycle stops at start, so the surface event is queued before resume and visible
        // run.
        ActivityController<GroupPublishActivity> publish = Robolectric.buildActivity(GroupPublishActivity.class,
                new Intent(app, GroupPublishActivity.class).putExtra("group_id", 7).putExtra("item", spring)
                        .putExtra("type", 1)).create().start();
        // Robolectric gives the GL view no surface: its GL thread is told of one, as the window would.
        LQEffectView view = publish.get().findViewById(R.id.effect_view);
        // The field is read as a Renderer and cast to LQEffectRenderer so getFrame can be called.
        LQEffectRenderer renderer = (LQEffectRenderer) (GLSurfaceView.Renderer) ReflectionHelpers.getField(view, "mRenderer");
        view.queueEvent(() -> renderer.onSurfaceCreated(null, null));
        publish.resume().visible();
        // Loaded: the renderer draws the pack's frames from the group's photo.
        ByteBuffer[] frame = {null};
        await(() -> {
            // Each poll queues one more getFrame(0.5f) on the GL thread. The check sees the result
            // of an earlier queued call, so the loop ends one poll after the renderer first
            // returns a frame.
            view.queueEvent(() -> frame[0] = renderer.getFrame(0.5f));
            return frame[0] != null;
        });

        EffectItem still = ready(2, EffectItem.TYPE_IMAGE, "Still").get(0);
        // The effect resource carries only the image pack's md5, with no path yet. The wait below
        // looks for that path to be filled in.
        PublishResource effect = new PublishResource();
        effect.setMd5(still.getMd5());
        PublishResource photo = new PublishResource();
        photo.setMd5("p1");
        // The photo resource belongs to group 7, the group of photo p1 set up in EffectScreens.
        photo.setGroupId(Collections.singletonList(7));
        PublishInfo record = new PublishInfo();
        record.setType(4);
        record.setPublishFrom(8);
        record.setCreateDate(System.currentTimeMillis());
        // The effect comes first and the photo second, because the wait below reads resource 0.
        record.setResourceList(new ArrayList<>(Arrays.asList(effect, photo)));
        record.setChildIds(new ArrayList<>());
        PublishDao dao = DataCenter.getAccountStorage().getPublishStore();
        dao.insert(record);
        // setup runs the lifecycle through resume and visible for the record's id, with 4 as the
        // last argument.
        Robolectric.buildActivity(UploadDetailActivity.class, UploadDetailActivity.createIntent(app, record.getId(), 4)).setup();
        // Exported offscreen, the image is kept in the record for the next time.
        await(() -> !TextUtils.isEmpty(dao.findById(record.getId()).getResourceList().get(0).getPath()));
        assertTrue(new File(dao.findById(record.getId()).getResourceList().get(0).getPath()).length() > 0);
    }
}
