/*
 * A Robolectric test of the upload list screen opened on tab 0. Two tasks are inserted into the
 * signed-in account's publish store, one with state 1 and one with state 3 and error 1, and the
 * screen is opened. Each laid-out row is then checked for its label, its progress bar and its
 * retry button, and the screen for its retry-all button. Binding to PublishService is declared
 * unbindable before the publish bridge is started.
 */
package com.soldelix.bizparent.ui.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;

/** The upload list's in-progress tab shows the tasks of t_publish with their progress or failure. */
@RunWith(RobolectricTestRunner.class)
public class UploadListActivityTest {

    /**
     * Idles the main looper before each 10 ms sleep. It gives up after 300 rounds, about 3
     * seconds, and the final assertTrue then fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Inserts a type 1 task with empty resources and child ids. It then sets the state and error
     * through updateStateAndError on the stored record, not on the object before insert.
     */
    private static PublishInfo task(PublishDao dao, int state, int error) {
        PublishInfo info = new PublishInfo();
        info.setType(1);
        info.setCreateDate(System.currentTimeMillis());
        info.setResourceList(new ArrayList<>());
        info.setChildIds(new ArrayList<>());
        dao.insert(info);
        dao.updateStateAndError(info, state, error);
        return info;
    }

    @Test
    public void inProgressTabShowsUploadingAndFailedTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        AccountInfo account = new AccountInfo();
        account.setUid("l1");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, "com.soldelix.bizparent.mgr.publish.PublishService"));
        com.soldelix.bizparent.mgr.publish.PublishBridgeManager.getInstance().start();
        PublishDao dao = DataCenter.getAccountStorage().getPublishStore();
        PublishInfo running = task(dao, 1, 0);
        PublishInfo failed = task(dao, 3, 1);

        UploadListActivity activity = Robolectric.buildActivity(UploadListActivity.class,
                UploadListActivity.createIntent(app, 0)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for an adapter holding both tasks. Measuring and laying out the list then creates
        // the row views that getChildAt reads.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            TextView type = row.findViewById(R.id.tv_type);
            // Rows are matched to tasks by task id, not by position, so the test does not depend
            // on list order.
            boolean isRunning = ((com.soldelix.bizparent.ui.upload.x.UploadListAdapter) list.getAdapter())
                    .getItem(i).getTaskId() == running.getId();
            // The state 1 task must read "Uploading" with its progress bar shown and retry hidden.
            // The state 3, error 1 task must read "Failed: network error" with the reverse.
            assertEquals(isRunning ? "Uploading" : "Failed: network error", type.getText().toString());
            assertEquals(isRunning ? View.VISIBLE : View.GONE, row.findViewById(R.id.pb_ing).getVisibility());
            assertEquals(isRunning ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_try).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_retryall).getVisibility());
    }
}
