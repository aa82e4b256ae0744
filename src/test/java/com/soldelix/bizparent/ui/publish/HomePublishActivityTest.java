/*
 * Robolectric tests of HomePublishActivity, reached through the /biz/homePublish route. The first
 * test replaces the photos with a chooser result and checks that publishing with no class selected
 * queues nothing. It then selects the first class cell and checks the single queued task. The
 * second test checks that only the back key brings up a confirmation dialog, and that the screen
 * does not finish on its own.
 */
package com.soldelix.bizparent.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** /biz/homePublish with the class chooser queues the photos and text to the user's class. */
@RunWith(RobolectricTestRunner.class)
public class HomePublishActivityTest extends PublishScreens {

    @Test
    public void queuesThePhotosToTheWholeClass() throws Exception {
        String uid = DataCenter.getInstance().getAccountId();
        // The class comes from the account's first related entity of type 4, which loads after
        // login.
        await(() -> !DataCenter.getAccountStorage().getEntityStore().getRelatedEntitiesOfType(uid, 4).isEmpty());
        String classId = DataCenter.getAccountStorage().getEntityStore().getRelatedEntitiesOfType(uid, 4).get(0).getUid();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(local("a.jpg"), local("b.jpg")));
        com.alibaba.android.arouter.facade.Postcard route = com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/biz/homePublish");
        // completion resolves the path against the routes registered in the shared setup, filling
        // in the destination.
        com.alibaba.android.arouter.core.LogisticsCenter.completion(route);
        assertEquals(HomePublishActivity.class, route.getDestination());
        HomePublishActivity activity = Robolectric.buildActivity(HomePublishActivity.class,
                HomePublishActivity.createIntent(app, paths)).setup().get();
        // the voice panel is laid out under the text
        assertTrue(activity.findViewById(R.id.fl_bg).isShown());
        ((EditText) activity.findViewById(R.id.et_comment)).setText("Our trip");

        // the add cell reopens the chooser; what it returns replaces the photos
        RecyclerView photos = activity.findViewById(R.id.recycler_view);
        photos.measure(1080, 1920);
        photos.layout(0, 0, 1080, 1920);
        // Position 2 follows the two photos and holds the add cell. Its thumbnail is what starts
        // the chooser.
        photos.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_thumbnail).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 1.
        assertEquals(1, request.requestCode);
        // The chooser is only created, not set up, because the test drives onFinishClick directly
        // with three paths and feeds its result back through receiveResult.
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, request.intent).create().get();
        paths.add(local("c.jpg"));
        chooser.onFinishClick(paths);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        // with no class chosen, publishing is refused
        publishButton(activity).performClick();
        // A refused publish writes nothing to the queue.
        assertTrue(queued().isEmpty());

        RecyclerView cells = activity.findViewById(R.id.rv_child_list);
        // The class list fills asynchronously, and the test waits for more than one cell. Tapping
        // cell 0 selects the class.
        await(() -> cells.getAdapter().getItemCount() > 1);
        cells.measure(1080, 1920);
        cells.layout(0, 0, 1080, 1920);
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        publishButton(activity).performClick();
        await(() -> queued().size() == 1);

        PublishInfo task = queued().get(0);
        assertEquals(classId, task.getClassId());
        // The task goes to the whole class, so it has no relation ids.
        assertTrue(task.getRelationIds().isEmpty());
        assertEquals("Our trip", task.getContent());
        assertEquals(3, task.getType());
        assertEquals(2, task.getUseType());
        assertEquals(3, task.getResourceList().size());
        // local writes each file's name as its content, so the third resource's md5 is computed
        // from c.jpg's bytes and shows that the chooser's result was used.
        assertEquals(FileUtils.computeMd5(new File(paths.get(2))), task.getResourceList().get(2).getMd5());
    }

    @Test
    public void backKeyAsksBeforeLeaving_otherKeysDoNot() throws Exception {
        HomePublishActivity activity = Robolectric.buildActivity(HomePublishActivity.class,
                HomePublishActivity.createIntent(app, new ArrayList<>(Arrays.asList(local("a.jpg"))))).setup().get();
        // A volume key must not show a dialog. Either none exists yet, or the latest one is not
        // showing.
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        press(activity, KeyEvent.KEYCODE_BACK);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(activity.isFinishing());
    }

    /**
     * Sends a full press, down then up, through the activity's dispatch.
     */
    private static void press(HomePublishActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
