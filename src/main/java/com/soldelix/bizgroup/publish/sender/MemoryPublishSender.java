/*
 * Sends the default memory publish, used for any publishFrom without its own sender. send chooses
 * how to fill the resource list and type code from publishFrom: 5 or 6 means effect videos, 8 or 9
 * a single resource, and any other value all resources with the task's own type. It then adds
 * visibility, class id, remark and child ids and blocks for the reply.
 */
package com.soldelix.bizgroup.publish.sender;

import com.soldelix.bizgroup.effect.EffectManager;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.tonot.common.network.BaseResponse;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.libmediaeffect.LQEffectScene;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class MemoryPublishSender extends PublishSender {

    public MemoryPublishSender(TimelineService timelineService) {
        super(timelineService);
    }

    private void fillEffectRequest(TimelineService.NewPublishRequest request, PublishInfo task) {
        List<PublishResource> publishResources = task.getResourceList();
        List<String> resList = new ArrayList<>();
        // For each resource, scans the effects returned by queryEffects(1): the first resource is
        // always matched by md5, later ones only when flagged as effects. Each md5 match adds that
        // resource's id, so unmatched resources are left out of the request.
        for (int i = 0; i < publishResources.size(); i++) {
            for (EffectItem effectItem : EffectManager.getInstance().queryEffects(1)) {
                if (i != 0 && !publishResources.get(i).isEffect()) {
                    continue;
                }
                if (!publishResources.get(i).getMd5().equals(effectItem.getMd5())) {
                    continue;
                }
                // Only the first resource supplies the cover stamp, read from the effect package
                // at the matched item's unzip path.
                if (i == 0) {
                    LQEffectScene effectScene = new LQEffectScene(effectItem.getUnZipPath(), LQEffectScene.SceneType.Video);
                    request.vf = effectScene.getBuildInfo().getCoverStamp();
                }
                resList.add(publishResources.get(i).getResourceId());
            }
        }
        // Type 7 tasks publish as type 6, and all other types as type 2.
        request.t = task.getType() == 7 ? 6 : 2;
        request.res = resList;
    }

    private void fillSingleResourceRequest(TimelineService.NewPublishRequest request, PublishInfo task) {
        PublishResource publishResource = task.getResourceList().get(0);
        List<String> resList = new ArrayList<>();
        resList.add(publishResource.getResourceId());
        // Only the first resource is sent, always with type 4.
        request.t = 4;
        request.res = resList;
    }

    private void fillResourceRequest(TimelineService.NewPublishRequest request, PublishInfo task) {
        request.t = task.getType();

        final List<String> res = new ArrayList<>();
        for (PublishResource resource : task.getResourceList()) {
            res.add(resource.getResourceId());
        }
        request.res = res;
    }

    @Override
    public BaseResponse send(final PublishInfo task) {
        TimelineService.NewPublishRequest request = new TimelineService.NewPublishRequest();
        int publishType = task.getPublishFrom();
        if (publishType == 5 || publishType == 6) {
            fillEffectRequest(request, task);
        } else if (publishType == 8 || publishType == 9) {
            fillSingleResourceRequest(request, task);
        } else {
            fillResourceRequest(request, task);
        }
        // pi is true only when publishTo is 0.
        request.pi = (task.getPublishTo() == 0);
        request.u = task.getClassId();
        request.cmt = task.getRemark();
        if (task.getChildIds() != null && task.getChildIds().size() != 0) {
            // Duplicate child ids are dropped while their order is kept; with no child ids, cids
            // stays unset.
            LinkedHashSet<String> cids = new LinkedHashSet<>(task.getChildIds());
            request.cids = cids;
        }
        return service.newPublishMemory(request).blockingFirst();
    }
}
