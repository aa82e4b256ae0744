/*
 * Checks the summary, activity and album publish senders against a local replacement server. setUp
 * starts that server, logs a trial account in through the app's RetrofitClient, stores the account
 * in DataCenter, and creates one cloud album whose id every task built by task targets. Each test
 * hands a PublishInfo straight to a sender, then reads the records the server kept through
 * server.published(). tearDown stops the server, so each test starts with an empty record list.
 */
package com.soldelix.bizgroup.publish.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.soldelix.bizgroup.model.PublishAlbumItem;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.BaseResponse;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.network.config.server.url.ServerConfig;
import server.ServerReplacement;

/** The senders PublishManager hands finished uploads to, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PublishSenderTest {
    /**
     * A fresh replacement per test instance; setUp starts it and tearDown stops it.
     */
    private final ServerReplacement server = new ServerReplacement();
    private TimelineService api;
    private String album;

    @Before
    public void setUp() throws Exception {
        // The port comes from ServerConfig.BASE_URL, so the app's network client reaches this
        // server without other setup.
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        LoginResponse login = RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst();
        // The login response is turned into the current account before the TimelineService calls
        // below are made.
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(login));
        api = RetrofitClient.instance().createApiService(TimelineService.class);
        TimelineService.CloudRequest request = new TimelineService.CloudRequest();
        request.name = "Trip";
        // Album id shared by all tasks of the test through task's child ids.
        album = api.createCloud(request).blockingFirst().id;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PublishInfo task(String remark, String... resourceIds) {
        PublishInfo task = new PublishInfo();
        task.setRemark(remark);
        // The album id is listed twice, yet the first test expects the summary record's l field to
        // hold it once.
        task.setChildIds(new ArrayList<>(Arrays.asList(album, album)));
        List<PublishResource> resources = new ArrayList<>();
        // Ids go in as given, nulls included; the album test passes a null to stand for a resource
        // not uploaded yet.
        for (String id : resourceIds) {
            PublishResource resource = new PublishResource();
            resource.setResourceId(id);
            // Child element ids follow list position, taken before the add: the first resource
            // gets e0, the second e1.
            resource.setChildElementId("e" + resources.size());
            resources.add(resource);
        }
        task.setResourceList(resources);
        return task;
    }

    @Test
    public void summaryAndActivityTasksReachTheServerAsRecords() {
        BaseResponse summary = new SummaryPublishSender(api).send(task("First week at school"));
        // An errCode of 0 is the success the test expects; the cast below also requires this
        // sender to return a MemoryResponse.
        assertEquals(0, summary.errCode);
        PublishInfo notice = task("Bring a lunch box", "r1", "r2");
        notice.setPublishTitle("Picnic");
        new ActivityPublishSender(api).send(notice);

        // Records appear in send order, so index 0 is the summary and index 1 the activity.
        List<Map<String, Object>> records = server.published();
        assertEquals(2, records.size());
        assertEquals("summary", records.get(0).get("kind"));
        assertEquals("First week at school", records.get(0).get("text"));
        assertEquals(Collections.singletonList(album), records.get(0).get("l"));
        assertEquals(((TimelineService.MemoryResponse) summary).item.memoryId, records.get(0).get("id"));
        assertEquals("activity", records.get(1).get("kind"));
        assertEquals("Picnic", records.get(1).get("t"));
        assertEquals(Arrays.asList("r1", "r2"), records.get(1).get("res"));
    }

    @Test
    public void albumPageWithAResourceNotYetUploadedIsNotSent() {
        // The album page is serialized to JSON and travels as the task's remark.
        PublishAlbumItem page = new PublishAlbumItem("Class", 0, "o1", "s1", "a1", "p1", 10, 10, "diff", 1, 0.5f);
        PublishInfo task = task(GsonUtils.getGson().toJson(page), "r1", null);

        // With one resource id null, the sender returns null and publishes nothing.
        assertNull(new AlbumPublishSender(api).send(task));
        assertTrue(server.published().isEmpty());
    }
}
