/*
 * Tests the publish preview's select button, which is expected to be the last child of the
 * toolbar, through the shared ItemRepository lists of previewed and selected paths. When a photo
 * is already selected, choosing a video is refused with a toast. Choosing a photo appends it after
 * the existing selection, and going back returns RESULT_OK. With both lists empty the screen still
 * opens, and the button leaves the selection empty.
 */
package com.soldelix.appcommon.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.util.ItemRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.base.display.AppProperties;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;

@RunWith(RobolectricTestRunner.class)
public class PublishPreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the screen at the given position in the preview list, always with type 1.
     */
    private PublishPreviewActivity open(int index) {
        Intent intent = new Intent(app, PublishPreviewActivity.class).putExtra("index", index).putExtra("type", 1);
        return Robolectric.buildActivity(PublishPreviewActivity.class, intent).setup().get();
    }

    /**
     * Fails the test if the last toolbar child is not visible; the cast throws if that child is
     * not an ImageView.
     */
    private static ImageView selectButton(PublishPreviewActivity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.tool_bar);
        View last = toolbar.getChildAt(toolbar.getChildCount() - 1);
        assertEquals(View.VISIBLE, last.getVisibility());
        return (ImageView) last;
    }

    @Test
    public void aPhotoIsChosenBesidePhotosButNotBesideAVideo() {
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        // The lists come from static getters and are shared across tests, which is why the
        // empty-preview test clears them first.
        ItemRepository.getPreviewPaths().addAll(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.mp4"));
        ItemRepository.getSelectedPaths().add("/sdcard/x.jpg");

        // Index 1 is b.mp4, while x.jpg is already selected, so a video beside a photo is refused
        // with the toast.
        selectButton(open(1)).performClick();
        assertEquals(app.getString(R.string.batch_video_check_video_photo), ShadowToast.getTextOfLatestToast());

        // Index 0 is a.jpg, a photo beside a photo, so it is appended after x.jpg in the order the
        // assertion below expects.
        PublishPreviewActivity activity = open(0);
        selectButton(activity).performClick();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/x.jpg", "/sdcard/a.jpg"), ItemRepository.getSelectedPaths());
    }

    @Test
    public void anEmptyPreviewOpensAndItsSelectButtonDoesNothing() {
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        ItemRepository.getPreviewPaths().clear();
        ItemRepository.getSelectedPaths().clear();

        // Index 0 of an empty preview list must neither crash the screen nor add anything.
        selectButton(open(0)).performClick();
        assertEquals(0, ItemRepository.getSelectedPaths().size());
    }
}
