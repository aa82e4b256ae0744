/*
 * Covers the upload path for a photo the replacement server has not been given, unlike
 * PublishServiceTest, which calls addResource first. It reuses that test's login, task and polling
 * helpers, inserts one photo task, and starts PublishService. Once the task reaches state 2, it
 * checks the stored object and the published record.
 */
package com.soldelix.bizparent.mgr.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

import host.DeviceMediaStore;
import host.ShadowLiteralAddresses;
import server.ServerReplacement;

/**
 * A photo the server lacks goes to object storage under the key it grants, with the STS
 * credentials whose key fields CryptoUtils decrypts, signed as the store checks; the memory then
 * names its resource.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLiteralAddresses.class)
public class ObjectStorageUploadTest {
    private final ServerReplacement server = new ServerReplacement();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPhotoTheServerLacksIsUploadedWithStsCredentials() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        // Starts the server, logs in and writes the photo file; the returned id is the account's
        // first child.
        String child = PublishServiceTest.loginAndTakePhoto(server, photo);
        String md5 = FileUtils.computeMd5(photo.getPath());
        PublishDao publishDao = DataCenter.getAccountStorage().getPublishStore();
        PublishInfo task = PublishServiceTest.photoTask(photo.getPath(), md5, child);
        publishDao.insert(task);

        // The media provider is registered before the service is created.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        Robolectric.buildService(PublishService.class).create();
        // State 2 is the state PublishServiceTest treats as published.
        PublishServiceTest.await(() -> publishDao.findById(task.getId()).getState() == 2);

        String id = server.resourceId(md5);
        String account = DataCenter.getAccountStorage().getAccount().getUid();
        // The object key is the account uid, a slash, the resource id the server assigned to this
        // md5, then .jpg.
        assertTrue(server.object(account + "/" + id + ".jpg").length > 0);
        // The published memory names that same resource id.
        assertEquals(Collections.singletonList(id), server.published().get(0).get("res"));
    }
}
