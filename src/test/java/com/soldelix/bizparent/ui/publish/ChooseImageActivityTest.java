package com.soldelix.bizparent.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.littlememory.R;
import com.soldelix.tonot.uibase.util.ItemRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Issue 9 job 4: the chooser lists the local photos, picks some and hands them to the publish screen. */
@RunWith(RobolectricTestRunner.class)
public class ChooseImageActivityTest extends PublishScreens {

    @Test
    public void picksLocalPhotosAndOpensThePublishScreen() throws Exception {
        String first = local("a.jpg");
        local("b.jpg");
        String third = local("c.jpg");
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class,
                ChooseImageActivity.createIntent(app, null, 1)).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter().getItemCount() == 3);

        pick(chooser, 0);
        pick(chooser, 2);
        chooser.findViewById(R.id.publish).performClick();

        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(HomePublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(first, third), ItemRepository.getItems());
        assertTrue(chooser.isFinishing());
    }
}
