/*
 * Robolectric test of ChooseImageActivity with four files served by the fake media provider. It
 * picks two cells and opens the preview pager from the video's cell. Tapping the video page must
 * start a player with the file's path. Publishing must start HomePublishActivity with the picked
 * paths in ItemRepository and finish the chooser.
 */
package com.soldelix.bizparent.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.appcommon.ui.preview.PublishPreviewActivity;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.uibase.util.ItemRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The chooser lists the local photos and videos, previews them, picks some and hands them to the publish screen. */
@RunWith(RobolectricTestRunner.class)
public class ChooseImageActivityTest extends PublishScreens {

    @Test
    public void picksLocalPhotosAndOpensThePublishScreen() throws Exception {
        // local returns each file's path, so the picks and the video can be checked against those
        // paths later.
        String first = local("a.jpg");
        local("b.jpg");
        String third = local("c.jpg");
        String video = local("d.mp4");
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class,
                ChooseImageActivity.createIntent(app, null, 1)).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.recycler_view);
        // The grid loads from the media provider asynchronously, so the test waits for all four
        // cells.
        await(() -> grid.getAdapter().getItemCount() == 4);

        pick(chooser, 0);
        // Cells 0 and 2 are expected to be a.jpg and c.jpg, the two paths asserted at the end.
        pick(chooser, 2);
        // tapping a cell previews the list there (/appcommon/preview); the video's page plays it
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent preview = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PublishPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens at the tapped position, 3.
        assertEquals(3, preview.getIntExtra("index", 0));
        PublishPreviewActivity pager = Robolectric.buildActivity(PublishPreviewActivity.class, preview).setup().get();
        RecyclerView pages = pager.findViewById(R.id.recycler_view);
        // Pages are laid out first so the holder at position 3 exists.
        pages.measure(1080, 1920);
        pages.layout(0, 0, 1080, 1920);
        pages.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(video, shadowOf(pager).getNextStartedActivity().getStringExtra("video_url"));
        chooser.findViewById(R.id.publish).performClick();

        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(HomePublishActivity.class.getName(), next.getComponent().getClassName());
        // Only the picked paths are handed on, in the order they were picked.
        assertEquals(Arrays.asList(first, third), ItemRepository.getItems());
        assertTrue(chooser.isFinishing());
    }
}
