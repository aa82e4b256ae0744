/*
 * Confirms that EffectActivity hands the chosen effect on to GroupPublishActivity. A video pack
 * goes on directly, while an image pack is first exported to a file whose path travels in the
 * intent. For the image case, the renderer's onSurfaceCreated is queued onto the view's GL thread
 * by hand. The test then advances the main looper in 100 ms steps until image_view becomes
 * visible, and takes that as the sign the export is done. Each started intent is popped with
 * getNextStartedActivity and its type, group id, item and path extras are checked.
 */
package com.soldelix.bizparent.ui.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;

import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizparent.ui.publish.group.GroupPublishActivity;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.libmediaeffect.LQEffectView;
import com.soldelix.tonot.uibase.util.ItemRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** A video effect goes on to /biz/groupPublish as is, an image effect once exported. */
@RunWith(RobolectricTestRunner.class)
public class EffectExportTest extends EffectScreens {

    @Test
    public void videoGoesOnAsIsAndImageOnceExported() throws Exception {
        EffectItem spring = ready(1, EffectItem.TYPE_VIDEO, "Spring").get(0);
        // Opens with type 3, the spring pack preselected and image false.
        Activity video = open(3, spring, false);
        confirm(video);
        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals(GroupPublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        // 7 is the group id that EffectScreens' open passes to createIntent.
        assertEquals(7, next.getIntExtra("group_id", 0));
        assertEquals(spring.getMd5(), ((EffectItem) next.getParcelableExtra("item")).getMd5());
        assertEquals(photos, ItemRepository.getItems());

        EffectItem still = ready(2, EffectItem.TYPE_IMAGE, "Still").get(0);
        // Opens with type 5, the image pack and image true.
        Activity image = open(5, still, true);
        // Robolectric gives the GL view no surface: its GL thread is told of one here, as the
        // window would, and creates the engine's context.
        LQEffectView view = image.findViewById(R.id.effect_view);
        // mRenderer is a private GLSurfaceView field, read by reflection so onSurfaceCreated can
        // be called on the GL thread.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        view.queueEvent(() -> renderer.onSurfaceCreated(null, null));
        // Runs at most 100 rounds. Each round moves the main looper's clock forward 100 ms and
        // sleeps 10 ms for the GL thread, so about 10 s of looper time in all.
        for (int i = 0; i < 100 && image.findViewById(R.id.image_view).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // exportPath is a private field of the activity, read by reflection. The export must have
        // written a non-empty file there.
        String path = ReflectionHelpers.getField(image, "exportPath");
        assertTrue(new File(path).length() > 0);
        confirm(image);
        next = shadowOf(image).getNextStartedActivity();
        assertEquals(GroupPublishActivity.class.getName(), next.getComponent().getClassName());
        // The image case arrives with type 2, and the path extra carries the exported file.
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals(path, next.getStringExtra("path"));
        assertEquals(still.getMd5(), ((EffectItem) next.getParcelableExtra("item")).getMd5());
    }
}
