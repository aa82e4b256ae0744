/*
 * Robolectric tests that drive the video publish screen through its real list and toolbar, plus
 * one test of its presenter with a stub view. Each test starts with signIn, which readies app
 * properties, the data center, the data hub, the image loader and an account. openWithTwoVideos
 * then stores group 7 and puts two video items in ItemRepository before launching the activity
 * with only the group id in its intent. The assertions read the queued tasks back from the
 * account's publish store and the remark back from the list adapter.
 */
package com.soldelix.bizparent.ui.publishvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.mgr.publish.PublishBridgeManager;
import com.soldelix.bizparent.model.PublishVideoInfo;
import com.soldelix.bizparent.ui.quick.QuickRuleActivity;
import com.soldelix.libimage.GlideImageLoader;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.uibase.util.ItemRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupInfo;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;

/** The video publish and quick-rule screens, started by their intents as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoActivityTest {

    /**
     * Idles the main looper before each 10 ms sleep so that results posted back to the main thread
     * are delivered. It gives up after 300 rounds, about 3 seconds, and the final assertTrue then
     * fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Shared by every test in this class through registerDataHub, so only the first signIn
     * registers the hub.
     */
    private static boolean registered;

    /** The data hub is registered once per process; a second registration throws. */
    private static void registerDataHub() {
        if (!registered) {
            DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
            registered = true;
        }
    }

    /**
     * Builds a feature item whose photo carries the md5, a path of /sdcard/<md5>.mp4 and type 1,
     * so video("v1") points at /sdcard/v1.mp4. The publish test later finds the md5 "v1" in the
     * queued task's resource list.
     */
    private static PhotoFeatureItem video(String md5) {
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setPath("/sdcard/" + md5 + ".mp4");
        photo.setType(1);
        PhotoFeatureItem item = new PhotoFeatureItem();
        item.setPhotoInfo(photo);
        return item;
    }

    /** The app started with uid signed in, its data hub and image loader ready. */
    private static Application signIn(String uid) {
        Application app = RuntimeEnvironment.getApplication();
        // Properties and the data center are initialised before the hub is registered and the
        // account is set, all on the same application object.
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        registerDataHub();
        // The GlideImageLoader class must be registered for ImageLoader before get can return an
        // instance to init.
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(app, DisplayOptions.createDefault());
        AccountInfo account = new AccountInfo();
        account.setUid(uid);
        account.setToken("tok");
        // The account is set last, after the hub and loader are ready. Each test passes its own
        // uid.
        DataCenter.getInstance().setAccount(account);
        return app;
    }

    /** The screen opened on group 7 ("Leo") with two videos, its list laid out. */
    private static PublishVideoActivity openWithTwoVideos() throws InterruptedException {
        GroupInfo group = new GroupInfo();
        group.setGroupId(7);
        group.setName("Leo");
        // The intent carries only the id 7, so the group has to be in the group store already. The
        // presenter test shows that publishing fails when no group was loaded.
        AppDataHub.getInstance().getGroupDao().insert(group);
        List<PhotoFeatureItem> videos = new ArrayList<>();
        videos.add(video("v1"));
        videos.add(video("v2"));
        // The intent carries no items, so the videos are put in ItemRepository before the activity
        // is built.
        ItemRepository.setItems(videos);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class).putExtra("publish_video_groupid", 7);
        PublishVideoActivity activity = Robolectric.buildActivity(PublishVideoActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_publishlist);
        // The list fills asynchronously, so the test waits for both rows. It then measures and
        // lays the list out at 1080 by 1920, which lets findViewHolderForAdapterPosition return
        // holders and gives the rows real bounds.
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void queuesOneVideoTaskPerTickedRowAndShowsTheRules() throws Exception {
        Application app = signIn("pubvideo");
        // Binding to PublishService will fail, so the bridge started next cannot reach that
        // service. The test checks only what is written to the publish store.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, "com.soldelix.bizparent.mgr.publish.PublishService"));
        PublishBridgeManager.getInstance().start();
        PublishVideoActivity activity = openWithTwoVideos();
        RecyclerView list = activity.findViewById(R.id.rv_publishlist);
        // the second row is unticked by a tap
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Scans the toolbar's direct children for a TextView whose text equals
        // smart_batch_publish. If none matches, publish stays null and assertNotNull fails.
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        View publish = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && activity.getString(R.string.smart_batch_publish)
                    .contentEquals(((TextView) child).getText())) {
                publish = child;
            }
        }
        assertNotNull(publish);
        publish.performClick();
        // Waits until anything is queued. Exactly one task must then be there, because only the
        // ticked first row of the two is published.
        await(() -> !DataCenter.getAccountStorage().getPublishStore().getQueued().isEmpty());
        PublishDao store = DataCenter.getAccountStorage().getPublishStore();
        assertEquals(1, store.getQueued().size());
        // Reads the full task back from the store by the id of the single queued entry.
        PublishInfo task = store.findById(store.getQueued().get(0).getId());
        assertEquals(2, task.getType());
        assertEquals(3, task.getPublishFrom());
        assertEquals("v1", task.getResourceList().get(0).getMd5());
        // The first resource's group list must start with 7, the group id passed through the
        // intent.
        assertEquals(7, (int) task.getResourceList().get(0).getGroupId().get(0));

        // The quick-rule screen is built with no intent extras, and the only check is that it has
        // a toolbar.
        QuickRuleActivity rules = Robolectric.buildActivity(QuickRuleActivity.class).setup().get();
        assertNotNull(rules.findViewById(R.id.tool_bar));
    }

    @Test
    public void touchingTheListWhileTheVoicePanelShowsKeepsTheTypedRemark() throws Exception {
        signIn("pubremark");
        PublishVideoActivity activity = openWithTwoVideos();
        RecyclerView list = activity.findViewById(R.id.rv_publishlist);
        // a tap on the first row's remark opens the voice panel, then the user types
        EditText remark = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_desc);
        // A down and an up event at (5, 5), both inside the remark field, count as one tap.
        remark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        remark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        View voice = activity.findViewById(R.id.fl_bg);
        assertEquals(View.VISIBLE, voice.getVisibility());
        remark.setText("At the zoo");

        // a touch on the list below the rows hides the panel
        int below = list.getChildAt(list.getChildCount() - 1).getBottom() + 5;
        assertTrue(below < list.getHeight());
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, below, 0));
        assertEquals(View.GONE, voice.getVisibility());
        // The typed text must have been stored as the first item's remark in the adapter and must
        // still be there after the panel closed.
        assertEquals("At the zoo", ((PublishVideoAdapter) list.getAdapter()).getData().get(0).getRemark());
    }

    @Test
    public void aFailedPublishLetsTheNextTapPublish() throws Exception {
        signIn("pubfail");
        List<String> errors = new ArrayList<>();
        // Only error is recorded. The other two callbacks do nothing, so the test can observe
        // nothing but failures.
        PublishVideoPresenter presenter = new PublishVideoPresenter(new PublishVideoView() {
            @Override
            public void showPublishList(List<? extends PublishVideoInfo> list) {
            }

            @Override
            public void onPublishSuccess() {
            }

            @Override
            public void error(String error) {
                errors.add(error);
            }
        });
        // no group was loaded, so publishing a ticked row fails
        PublishVideoInfo row = new PublishVideoInfo();
        row.setChecked(true);
        List<PublishVideoInfo> rows = new ArrayList<>();
        rows.add(row);
        presenter.publish(rows, 0);
        await(() -> errors.size() == 1);
        // The same ticked rows are published again, and a second error must arrive. A first
        // failure that blocked later publishes would leave errors at 1, and await would then fail.
        presenter.publish(rows, 0);
        await(() -> errors.size() == 2);
    }
}
