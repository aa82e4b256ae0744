/*
 * Publishes a summary, the sender registered for publishFrom 4, through newPublishSummary; it sets
 * the same visibility, class id, remark and child id fields as the memory sender, but no resource
 * list or type code.
 */
package com.soldelix.bizgroup.publish.sender;

import com.soldelix.tonot.common.network.BaseResponse;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;

import java.util.LinkedHashSet;

public class SummaryPublishSender extends PublishSender {

    public SummaryPublishSender(TimelineService timelineService) {
        super(timelineService);
    }

    @Override
    public BaseResponse send(final PublishInfo task) {
        TimelineService.NewPublishRequest request = new TimelineService.NewPublishRequest();
        request.pi = (task.getPublishTo() == 0);
        request.u = task.getClassId();
        request.cmt = task.getRemark();
        if (task.getChildIds() != null && task.getChildIds().size() != 0) {
            LinkedHashSet<String> cids = new LinkedHashSet<>(task.getChildIds());
            request.cids = cids;
        }
        // The reply is a MemoryResponse, so doPublish stores its memory id on the task.
        TimelineService.MemoryResponse memoryResponse = service.newPublishSummary(request).blockingFirst();
        return memoryResponse;
    }
}
