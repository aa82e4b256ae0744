/*
 * Covers two dialogs from the group tab, each shown over a plain activity. The first wires
 * ShieldDialog's cancel callback to GroupPresenter.shieldGroup on a stub view, clicks the shield
 * button and waits until the presenter calls showLoadingDone. It then checks that group 6 is
 * stored with state 1. The second checks that RepeatConfirmDialog starts the combine list only
 * when confirmed, never when cancelled.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseBooleanArray;

import com.soldelix.bizparent.ui.combine.CombineListActivity;
import com.soldelix.bizparent.ui.group.GroupListView;
import com.soldelix.bizparent.ui.group.GroupPresenter;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.cloud.storage.GroupInfo;

@RunWith(RobolectricTestRunner.class)
public class GroupTabDialogsTest {

    /**
     * Stub view: every method does nothing except showLoadingDone, which sets the flag the test
     * waits on; isSelectionMode always returns false.
     */
    static class View implements GroupListView {
        boolean hidden;

        public void updateGroupCount(int scanned, int total) { }
        public void updateGroupState(int count, int total, boolean failed, boolean auto) { }
        public void showGroupFaces(long start, int curr, int max) { }
        public void showSelectedFaces(long start, int s, int u, int n, SparseBooleanArray m, int p) { }
        public void showGroups(List list) { }
        public void showNamedGroups(List list) { }
        public void showLoadingDone() { hidden = true; }
        public void hideLoading() { }
        public boolean isSelectionMode() { return false; }
        public void refreshGroups() { }
        public void hideScanProgress() { }
        public void stopRefreshing() { }
    }

    @Test
    public void shieldDialogHidesTheGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        // Registered here without a guard; this test is the only one in the class that touches the
        // stores.
        DataCenter.getInstance().registerComponent("AppDataHub", AppDataHub.getInstance());
        AccountInfo account = new AccountInfo();
        account.setUid("s1");
        account.setToken("tok");
        DataCenter.getInstance().setAccount(account);
        GroupDao groups = AppDataHub.getInstance().getGroupDao();
        GroupInfo info = new GroupInfo();
        info.setGroupId(6);
        // Group 6 is stored with only its id set.
        groups.insert(info);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View();
        GroupPresenter presenter = new GroupPresenter(view);
        ShieldDialog dialog = new ShieldDialog(activity, 6, 0);
        dialog.setShieldCallback(new ShieldDialog.ShieldCallback() {
            public void onConfirm() { }
            public void onRepeat() { }
            // shieldGroup is wired only to onCancel, yet the shield button must hide the group, so
            // that click has to end in onCancel.
            public void onCancel() { presenter.shieldGroup(6); }
        });
        dialog.show();
        dialog.findViewById(R.id.tv_shiled).performClick();
        // Up to 300 rounds of about 10 ms until the presenter reports loading done.
        for (int i = 0; i < 300 && !view.hidden; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.hidden);
        assertFalse(dialog.isShowing());
        // The group now carries state 1, and no group remains in state 0.
        assertEquals(1, groups.findByGroupId(6).getState());
        assertTrue(groups.findByState(0).isEmpty());
    }

    @Test
    public void repeatConfirmOpensTheCombineList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first dialog is cancelled, so its confirm callback must not start anything.
        RepeatConfirmDialog cancelled = new RepeatConfirmDialog(activity);
        cancelled.setConfirmCallback(() -> activity.startActivity(CombineListActivity.createIntent(activity, 0)));
        cancelled.show();
        cancelled.findViewById(R.id.tv_cancel).performClick();
        // getNextStartedActivity consumes the recorded start; null means none happened.
        assertNull(shadowOf(activity).getNextStartedActivity());

        RepeatConfirmDialog dialog = new RepeatConfirmDialog(activity);
        dialog.setConfirmCallback(() -> activity.startActivity(CombineListActivity.createIntent(activity, 0)));
        dialog.show();
        dialog.findViewById(R.id.tv_confirm).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CombineListActivity.class.getName(), started.getComponent().getClassName());
        // The type extra comes from createIntent(activity, 0); the default of -1 makes a missing
        // extra fail.
        assertEquals(0, started.getIntExtra("type", -1));
        assertFalse(dialog.isShowing());
    }
}
