/*
 * Publishes an activity notice: it builds a PublishNoticeRequest from the task's title, remark,
 * child ids and the ids of its uploaded resources, then waits for the server reply on the calling
 * thread.
 */
package com.soldelix.bizgroup.publish.sender;

import com.soldelix.tonot.common.network.BaseResponse;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;

import java.util.ArrayList;
import java.util.List;

public class ActivityPublishSender extends PublishSender{

    public ActivityPublishSender(TimelineService timelineService) {
        super(timelineService);
    }

    @Override
    public BaseResponse send(final PublishInfo task) {
        final List<String> res = new ArrayList<>();
        for (PublishResource resource : task.getResourceList()) {
            res.add(resource.getResourceId());
        }

        TimelineService.PublishNoticeRequest request = new TimelineService.PublishNoticeRequest();
        request.t = task.getPublishTitle();
        request.ct = task.getRemark();
        request.c = task.getChildIds();
        request.res  = res;

        // blockingFirst waits for the first emission, and an error escapes from send, where
        // doPublish records it as a failure.
        return service.newPublishActivity(request).blockingFirst();
    }
}
