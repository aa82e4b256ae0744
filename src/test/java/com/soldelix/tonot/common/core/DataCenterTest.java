/*
 * Checks that setting an account in DataCenter stores it in the common entity store. It also
 * checks that a per-user database is opened under the files dir, in a folder named by the uid. The
 * network is turned off first, so no relation load runs. A second AccountStorage for the same
 * account must then restore the entity selected through the first one; the test polls for this
 * because it arrives asynchronously.
 */
package com.soldelix.tonot.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.Supplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;

@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {

    /**
     * Polls up to 200 × 10 ms = 2 s, idling the main looper each round, then asserts the
     * condition.
     */
    private static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.get());
    }

    @Test
    public void setAccountOpensUserDbAndKeepsAccountInCommonDb() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter center = DataCenter.getInstance();
        center.init(app);
        // Offline, so setAccount starts no relation load (it would retry in the background).
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AccountInfo account = new AccountInfo();
        account.setUid("u7");
        account.setToken("tok");
        center.setAccount(account);
        // The account write is asynchronous, so the test waits until the stored token can be read
        // back.
        await(() -> "tok".equals(DataCenter.getEntityManager().findByUid("u7").getToken()));

        AccountStorage storage = DataCenter.getAccountStorage();
        storage.selectEntity("c1");
        // The per-user database sits at files/u7/user.db, in a folder named by the uid.
        assertTrue(new File(app.getFilesDir(), "u7/user.db").exists());
        // A new storage for the same account restores the selected entity from user.db.
        AccountStorage reopened = new AccountStorage(app, account);
        await(() -> "c1".equals(reopened.getCurrentEntityId()));
    }
}
