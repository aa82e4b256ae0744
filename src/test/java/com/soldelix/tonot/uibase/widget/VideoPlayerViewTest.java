/*
 * Tests VideoPlayerView together with the ExoPlayer PlayerView found inside it, in a Robolectric
 * activity whose main looper the tests idle by hand. setUp initialises AppProperties and
 * DataCenter with an account, then installs a LoadingView that records every setProgress value and
 * whether hideLoading was called. The tests cover playback becoming ready and resuming at the
 * saved position after the window is hidden and shown again. They also cover an unreadable file
 * hiding the loading, and the zoom view starting the preview activity through ARouter.
 */
package com.soldelix.tonot.uibase.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.activity.LoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.resource.ids.IdIds;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
    /**
     * Every value passed to setProgress; the first test reads the last one as a player state.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Set once hideLoading is called.
     */
    private boolean loadingHidden;
    private VideoPlayerView view;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "test");
        DataCenter.getInstance().init(app);
        AccountInfo account = new AccountInfo();
        account.setUid("u1");
        // An account with uid u1 is set before the view is made.
        DataCenter.getInstance().setAccount(account);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VideoPlayerView(activity);
        view.setmCallback(new LoadingView() {
            @Override
            public void setProgress(int progress) {
                states.add(progress);
            }

            @Override
            public void hideLoading() {
                loadingHidden = true;
            }
        });
        activity.setContentView(view);
        // Runs what setting the content posted, before any test starts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Player player() {
        // The player is read from the PlayerView on every call, because a different one is
        // attached after the window is shown again.
        return ((PlayerView) view.findViewById(IdIds.exo_player_view)).getPlayer();
    }

    @Test
    public void playsThenResumesFromTheSavedPositionAfterBeingHidden() {
        view.playVideo("/sdcard/clip.mp4");
        idle();
        Player first = player();
        // After one idle the player should be playing and ready, and the last reported progress
        // value should equal Player.STATE_READY.
        assertTrue(first.getPlayWhenReady());
        assertEquals(Player.STATE_READY, first.getPlaybackState());
        assertEquals(Player.STATE_READY, (int) states.get(states.size() - 1));

        // Advances the main looper's clock by 1.5 s so playback moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // the time bar's display frames move the clock on too
        long played = first.getCurrentPosition();
        assertTrue(played >= 1500L);
        view.dispatchWindowVisibilityChanged(View.GONE);
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        Player second = player();
        // Showing the window again attaches a new player, which starts where the first one
        // stopped, at 1500 ms or later.
        assertNotSame(first, second);
        assertEquals(played, second.getCurrentPosition());
        idle();
        assertEquals(Player.STATE_READY, second.getPlaybackState());
    }

    @Test
    public void aPlayerErrorHidesTheLoading() {
        // Robolectric's retriever throws for this path, so reading it fails, and the view must
        // then hide the loading without becoming ready.
        ShadowMediaMetadataRetriever.addException(
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("/sdcard/bad.mp4")),
                new IllegalArgumentException("unreadable"));
        view.playVideo("/sdcard/bad.mp4");
        idle();
        assertTrue(loadingHidden);
        assertFalse(player().getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void tappingZoomNavigatesToTheVideoPreview() throws Exception {
        // The route tables, registered as the Application does.
        com.alibaba.android.arouter.core.LogisticsCenter.addRouteGroupDynamic("arouter",
                new com.alibaba.android.arouter.routes.ARouter$$Group$$arouter());
        com.alibaba.android.arouter.core.LogisticsCenter.addRouteGroupDynamic("appcommon",
                new com.alibaba.android.arouter.routes.ARouter$$Group$$appcommon());
        // ARouter is initialised only after its route groups are added, so navigation can resolve
        // the preview route.
        ARouter.init(RuntimeEnvironment.getApplication());
        view.playVideo("/sdcard/clip.mp4");
        // The zoom click must start the preview activity with the played path in the "video_url"
        // extra.
        view.findViewById(IdIds.zoom).performClick();
        idle();
        android.content.Intent started = shadowOf((Activity) view.getContext()).getNextStartedActivity();
        assertEquals("com.soldelix.appcommon.ui.preview.PreViewVideoActivity", started.getComponent().getClassName());
        assertEquals("/sdcard/clip.mp4", started.getStringExtra("video_url"));
    }
}
