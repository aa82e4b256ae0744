/*
 * Base for the per-source senders: it holds the TimelineService that each subclass uses in send to
 * turn an uploaded task into a server request, returning the response or null.
 */
package com.soldelix.bizgroup.publish.sender;

import com.soldelix.tonot.common.network.BaseResponse;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;

public abstract class PublishSender {

    protected TimelineService service;

    public PublishSender(TimelineService timelineService) {
        this.service = timelineService;
    }

    public abstract BaseResponse send(PublishInfo task);
}
