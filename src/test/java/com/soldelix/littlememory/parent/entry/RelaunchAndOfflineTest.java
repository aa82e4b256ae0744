/*
 * Drives the parent app through three stages in order: a relaunch with a kept account, a server
 * refusal of the stored token, and a fresh login. It runs against a server replacement started on
 * the port of ServerConfig.BASE_URL. Two trial logins are made up front, so one account can be
 * stored now and the other handed to LoginActivity at the end. Each stage waits by polling with
 * short sleeps, and where needed idles the Robolectric main looper so results posted back to it
 * run. DataCenter is process-wide state, so every stage builds on what the one before left there.
 */
package com.soldelix.littlememory.parent.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.littlememory.ParentApplication;
import com.soldelix.littlememory.parent.ui.update.UpdateStorageActivity;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;

import app.cache.common.AccountInfo;
import com.soldelix.littlememory.parent.ParentActivity;
import app.network.config.server.url.ServerConfig;
import server.ServerReplacement;

/** A relaunch with the account kept goes straight home; a token the server refuses ends the session until the next login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ParentApplication.class)
public class RelaunchAndOfflineTest {
    /**
     * One server per test instance; tearDown stops it even when an assertion fails.
     */
    private final ServerReplacement server = new ServerReplacement();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void keptAccountGoesHomeAndRefusedTokenReturnsToSplash() throws Exception {
        // Installs the lifecycle-process content provider by hand, so ProcessLifecycleOwner is
        // initialised under Robolectric before any activity starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.soldelix.littlememory.lifecycle-process");
        server.start(URI.create(ServerConfig.BASE_URL).getPort());
        // Both accounts come from real trial-login replies of the server replacement, so their uid
        // and token are ones it issued.
        AccountInfo account = AccountInfo.fromLoginResponse(RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Guangdong", "Shenzhen", "Nanshan")).blockingFirst());
        AccountInfo next = AccountInfo.fromLoginResponse(RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Guangdong", "Shenzhen", "Nanshan")).blockingFirst());
        DataCenter.getInstance().setAccount(account);

        ARouter.openDebug();
        // Builds the storage upgrade screen through create, start and resume; with an account
        // stored it is expected to route home and finish.
        UpdateStorageActivity upgrade = Robolectric.buildActivity(UpdateStorageActivity.class).setup().get();
        // Waits at most 250 × 20 ms = 5 s for the screen to finish, idling the main looper each
        // round so posted results run.
        for (int i = 0; i < 250 && !upgrade.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle runs anything posted after the finish, before the checks read the results.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(account.getUid(), DataCenter.getInstance().getAccountId());
        assertEquals(ParentActivity.class.getName(), shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());

        // the server no longer knows this token: the next request the app makes is refused
        LoginActivity open = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Swaps in a token the server did not issue and stores the account again, so the app's
        // next request is refused.
        account.setToken("stale");
        DataCenter.getInstance().setAccount(account);
        // Polls up to 250 × 20 ms = 5 s for the sync store's int under key 2 to leave its -1
        // default; this loop only sleeps and does not idle the looper.
        for (int i = 0; i < 250 && DataCenter.getSyncManager().getInt(2, -1) == -1; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DataCenter.getInstance().getAccount().getToken());
        assertEquals(1, DataCenter.getSyncManager().getInt(2, -1));
        // The login screen opened before the refusal must have finished, and the application
        // context must have started the splash screen.
        assertTrue(open.isFinishing());
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        // Logged in again: the next cold start reads no kick-off and this login from the store.
        Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("accout", next)).setup();
        // Committing and then clearing the sync manager makes the reads below come from the stored
        // values, as a cold start would see them.
        DataCenter.getSyncManager().commit();
        DataCenter.getSyncManager().clear();
        assertEquals(-1, DataCenter.getSyncManager().getInt(2, -1));
        assertEquals(next.getUid(), DataCenter.getSyncManager().getString(1, null));
    }
}
