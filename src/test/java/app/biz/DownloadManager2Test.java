/*
 * Runs the download manager end to end in Robolectric against a local server replacement. setUp
 * starts the server, gives okdownload its context and some free storage, signs in an account and
 * only then starts the manager. Each test enqueues URLs and polls the account's task table. Every
 * polling round idles the main looper so queued main-thread work runs, then sleeps so background
 * work can progress. One test expects two photos in a single finished task, the other a refused
 * file whose task stays pending in state 3.
 */
package app.biz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.soldelix.tonot.common.core.DataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.cache.common.AccountInfo;
import app.config.StoragePaths;
import app.download.db.DownloadTask;
import app.download.db.DownloadTaskDao;
import app.base.display.AppProperties;
import app.network.config.server.url.ServerConfig;
import server.ServerReplacement;

/** Against the server replacement on server.url's port (pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {
    /**
     * A new server per test instance; tearDown stops it so the port is free again for the next
     * test.
     */
    private final ServerReplacement server = new ServerReplacement();

    @Before
    public void setUp() throws Exception {
        // The port is read from BASE_URL so the app's own requests reach this server and no other.
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        // Robolectric does not create the manifest's providers; okdownload takes its context here.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Free storage, which okdownload checks before it writes (Robolectric reports none).
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // The application context and the signed-in account must be in place before start(),
        // because DataCenter.getAccountStorage() resolves the tables through the current account.
        AppProperties.init(RuntimeEnvironment.getApplication(), "key");
        DataCenter.getInstance().init(RuntimeEnvironment.getApplication());
        AccountInfo info = new AccountInfo();
        info.setUid("dl1");
        info.setToken("tok");
        DataCenter.getInstance().setAccount(info);
        // as the Application does once an account is set: the downloader works on its table
        DownloadManager2.getInstance().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pagePhotoRequestIsDownloadedIntoTheTaskTable() throws Exception {
        String base = ServerConfig.BASE_URL + "files/";
        // What ParentJsBridge.downLoadPhoto hands over: the page's URLs and type 0 (photos).
        DownloadManager2.getInstance().enqueueTasks(Arrays.asList(base + "a.jpg?s=1", "", base + "b.jpg?s=2"), 0);

        DownloadTaskDao dao = DataCenter.getAccountStorage().getRecordStore();
        // Polls up to 1000 rounds of about 10 ms, roughly 10 s at most; if nothing finishes, the
        // loop simply ends and the assertions below fail instead of hanging.
        for (int i = 0; i < 1000 && dao.getFinishedTasks().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<DownloadTask> done = dao.getFinishedTasks();
        // Three URLs in one call give one task, not one task per URL.
        assertEquals(1, done.size());
        DownloadTask task = done.get(0);
        assertEquals(0, task.getType());
        // The empty URL is skipped; each file is renamed after the task and moved out of the
        // download folder.
        assertEquals(2, task.getDownloadResources().size());
        // Expected names in enqueue order: with the empty URL dropped, index 0 is a.jpg and index
        // 1 is b.jpg.
        String[] names = {"a.jpg", "b.jpg"};
        for (int i = 0; i < 2; i++) {
            File file = new File(task.getDownloadResources().get(i).getLocalPath());
            // For example "little_memory_03_07_a.jpg_15_2.jpg" matches: two two-digit fields, the
            // original name, two digit runs, then a .jpg ending.
            assertTrue(file.getName(), file.getName().matches("little_memory_\\d\\d_\\d\\d_" + names[i] + "_\\d+_\\d+\\.jpg"));
            assertFalse(new File(StoragePaths.DOWNLOAD_DIR, file.getName()).exists());
            // Comparing bytes with what the server serves for that name shows the content arrived
            // intact, not just a file.
            assertArrayEquals(server.file(names[i]), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void aFileTheServerRefusesLeavesTheTaskFailed() throws Exception {
        // Type 1 here, against 0 for photos above; the URL names a path that is never stored as a
        // finished file.
        DownloadManager2.getInstance().enqueueTasks(Arrays.asList(ServerConfig.BASE_URL + "nothing/here.mp4?v=1"), 1);

        DownloadTaskDao dao = DataCenter.getAccountStorage().getRecordStore();
        // Waits until the first pending task reaches state 3; the pending list is read again after
        // the emptiness check, so the get(0) is not evaluated on an empty list.
        for (int i = 0; i < 1000 && (dao.getPendingTasks().isEmpty() || dao.getPendingTasks().get(0).getState() != 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DownloadTask task = dao.getPendingTasks().get(0);
        assertEquals(3, task.getState());
        assertEquals(1, task.getType());
        // The failed resource gets no local path, and the task never moves into the finished list.
        assertNull(task.getDownloadResources().get(0).getLocalPath());
        assertTrue(dao.getFinishedTasks().isEmpty());
    }
}
