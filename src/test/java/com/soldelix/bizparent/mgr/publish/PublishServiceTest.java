/*
 * Runs PublishService over tasks inserted into the account's publish store and checks the outcome
 * on the server and in the store. It holds static helpers shared with ObjectStorageUploadTest.
 * loginAndTakePhoto starts the caller's server, logs in, waits for a child entity and writes a
 * JPEG. photoTask builds a task for one photo and one target. await polls until a condition holds.
 * The test publishes the same photo twice, once to a real child and once to an unknown target, and
 * expects one success and one failure.
 */
package com.soldelix.bizparent.mgr.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.dao.relation.EntityDao;
import app.network.config.server.url.ServerConfig;
import host.DeviceMediaStore;
import server.ServerReplacement;

/** PublishService runs the t_publish queue against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PublishServiceTest {
    private final ServerReplacement server = new ServerReplacement();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 1000 rounds of draining the main looper and sleeping 10 ms, about 10 seconds, before
     * the final assert fails the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a task in state 0 with one resource known only by md5 and path, so the service must
     * learn its resource id, and one target id.
     */
    static PublishInfo photoTask(String path, String md5, String target) {
        PublishResource resource = new PublishResource();
        resource.setMd5(md5);
        resource.setPath(path);
        PublishInfo info = new PublishInfo();
        info.setType(1);
        info.setPublishFrom(1);
        info.setState(0);
        info.setCreateDate(System.currentTimeMillis());
        info.setResourceList(new ArrayList<>(Collections.singletonList(resource)));
        info.setChildIds(new ArrayList<>(Collections.singletonList(target)));
        return info;
    }

    /** Logs a trial account in and saves a red photo there; the account's first child. */
    static String loginAndTakePhoto(ServerReplacement server, File photo) throws Exception {
        // Starts the server the caller owns; the caller's tearDown must stop it.
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        LoginResponse login = RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst();
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(login));
        // Initialized after the account is set.
        StorageManager.getInstance().init();
        EntityDao entities = DataCenter.getAccountStorage().getEntityStore();
        // The child entity arrives asynchronously after login, so this waits until the user has a
        // related entity of type 2.
        await(() -> !entities.getRelatedEntitiesOfType(login.userId, 2).isEmpty());
        // A 64×48 red JPEG at quality 90; callers take its md5 only after this file is written.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The first related type-2 entity's uid is the publish target.
        return entities.getRelatedEntitiesOfType(login.userId, 2).get(0).getUid();
    }

    @Test
    public void heldPhotoIsPublishedAndARefusedTargetFailsTheTask() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        String child = loginAndTakePhoto(server, photo);
        String md5 = FileUtils.computeMd5(photo.getPath());
        // The server holds this photo already, so requestuploadinfo answers 10027 with its id.
        server.addResource(md5);
        PublishDao publishDao = DataCenter.getAccountStorage().getPublishStore();
        PublishInfo held = photoTask(photo.getPath(), md5, child);
        // Same photo and md5, but the target is an id the server does not know.
        PublishInfo refused = photoTask(photo.getPath(), md5, "nobody");
        publishDao.insert(held);
        publishDao.insert(refused);

        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        // Creating the service is enough to start processing the queued tasks.
        Robolectric.buildService(PublishService.class).create();
        // Both tasks must settle: 2 for the published one and 3 for the refused one.
        await(() -> publishDao.findById(held.getId()).getState() == 2
                && publishDao.findById(refused.getId()).getState() == 3);

        List<Map<String, Object>> published = server.published();
        // Only the held task reaches the server.
        assertEquals(1, published.size());
        assertEquals(Collections.singletonList(server.resourceId(md5)), published.get(0).get("res"));
        assertEquals(Collections.singletonList(child), published.get(0).get("l"));
        PublishInfo done = publishDao.findById(held.getId());
        // The memory id from the server is written back onto the task.
        assertEquals(published.get(0).get("id"), done.getMemoryId());
        // The resource id the server already held is copied into the task's resource.
        assertEquals(server.resourceId(md5), done.getResourceList().get(0).getResourceId());
        // The refusal (10002, an unknown target) is stored as error type 5; a retry is the list's.
        PublishInfo failed = publishDao.findById(refused.getId());
        assertEquals(5, failed.getErrorType());
        assertEquals(0, failed.getRetryCount());
    }
}
