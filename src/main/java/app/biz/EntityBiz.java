/*
 * Keeps locally stored user entities and their relations in step with the server. fetchUserInfos
 * serves entities from the local store while they are fresh and asks the server only for stale
 * ids. refreshUserInfos makes a blocking request for a given list. Both pass the response to
 * updateEntities, which writes entities, bare ids and two relation maps into the account's stores.
 */
package app.biz;

import android.text.TextUtils;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.EntityService;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.UrlUtils;

import app.dao.relation.Entity;
import app.dao.relation.EntityDao;
import app.dao.relation.EntityRelationDao;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 实体
 *
 */
public class EntityBiz {
    /**
     * Cache lifetime of three hours, which is 10,800,000 ms.
     */
    private static final long cacheExpireMillis = TimeUnit.HOURS.toMillis(3);
    private static final CollectionUtils.Callback noOpCallback = NoOpCallback.instance;

    /**
     * 获取相关用户信息
     *
     * @param uids
     * @return
     */
    public static Observable<List<Entity>> fetchUserInfos(List<String> uids) {
        // Runs on the io scheduler. An entity is stale if it is missing or was updated more than
        // three hours ago; one updated four hours ago exceeds the limit, so its uid goes into the
        // request. When nothing is stale, the looked-up list, which skips empty uids, is emitted
        // unchanged. Otherwise the response is stored and every uid in the argument list is read
        // back from the store, in order.
        return Observable
                .fromCallable(new FetchListCallable(uids))
                .flatMap(input -> {
                    EntityDao entityDao = DataCenter.getAccountStorage().getEntityStore();
                    List<String> stales = new ArrayList<>();
                    List<Entity> entities = new ArrayList<>();
                    long stamp = System.currentTimeMillis();
                    for (String uid : (List<String>) input) {
                        if (TextUtils.isEmpty(uid)) {
                            continue;
                        }
                        Entity entity = entityDao.findByUid(uid);
                        if (entity == null || stamp - entity.getUpdateTime() > cacheExpireMillis) {
                            stales.add(uid);
                        }
                        entities.add(entity);
                    }
                    if (stales.isEmpty()) {
                        return Observable.fromCallable((Callable) new CachedListCallable(entities));
                    } else {
                        EntityService.UserInfoRequest request = new EntityService.UserInfoRequest(
                                stales);
                        return RetrofitClient.instance()
                                .createApiService(EntityService.class)
                                .getUserInfos(request)
                                .map(response -> {
                                    updateEntities(response.userInfos);
                                    List<Entity> result = new ArrayList<>();
                                    for (String uid : uids) {
                                        result.add(entityDao.findByUid(uid));
                                    }
                                    return result;
                                });
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public static void refreshUserInfos(List<String> uids) {
        // Removes empty ids from the caller's list in place before building the request. A null or
        // emptied list sends nothing.
        if (uids != null && !uids.isEmpty()) {
            Iterator<String> iterator = uids.iterator();
            while (iterator.hasNext()) {
                String uid = iterator.next();
                if (TextUtils.isEmpty(uid)) {
                    iterator.remove();
                }
            }
            if (uids.isEmpty()) {
                return;
            }
            EntityService.UserInfoRequest request = new EntityService.UserInfoRequest(uids);
            EntityService entityService = RetrofitClient.instance()
                    .createApiService(EntityService.class);
            EntityService.UserInfoResponse response = null;
            try {
                // blockingFirst blocks the calling thread until the first response arrives. An
                // error is logged and leaves response null, which ends the method.
                response = entityService.getUserInfos(request).blockingFirst();
            } catch (Exception e) {
                com.winom.olog.b_2.a("EntityBiz", "refreshEntityInfoForceAsync error", e);
            }
            if (response == null) {
                return;
            }
            updateEntities(response.userInfos);
        }
    }

    /**
     * Stores one entity per response key, stamped with the current time, along with the relations
     * each one carries. Ids referenced by members, uponeId or operable that are not in this
     * response are passed to insertIgnoreUids.
     */
    public static List<Entity> updateEntities(Map<String, EntityService.EntityInfo> entityInfos) {
        com.winom.olog.b_2.c("EntityBiz", "update: " + (entityInfos == null ? 0 : entityInfos.size()));
        EntityDao entityDao = DataCenter.getAccountStorage().getEntityStore();
        EntityRelationDao relationDao = DataCenter.getAccountStorage().getRelationStore();
        Map<String, EntityService.EntityInfo> source =
                CollectionUtils.toSafeMap(entityInfos);
        // needFetchSet gathers every id this batch refers to. uniRelations maps an id to the ids
        // related to it, and uniOperations maps an entity to its operable ids.
        Set<String> needFetchSet = new HashSet<>();
        Set<Entity> entities = new HashSet<>();
        HashMap<String, Set<String>> uniRelations = new HashMap<>();
        HashMap<String, Set<String>> uniOperations = new HashMap<>();
        for (Map.Entry<String, EntityService.EntityInfo> entry : source.entrySet()) {
            EntityService.EntityInfo entityInfo = entry.getValue();
            Entity entity = new Entity();
            entity.setUid(entry.getKey());
            entity.setNickname(entityInfo.nickname);
            entity.setAvatarUrl(UrlUtils.normalize(entityInfo.avatarUrl));
            entity.setType(entityInfo.type);
            entity.setBanned(entityInfo.isBanned);
            entity.setFansCount(entityInfo.fansCount);
            entity.setUpdateTime(System.currentTimeMillis());
            entities.add(entity);
            if (entityInfo.members != null) {
                needFetchSet.addAll(entityInfo.members);
            }
            if (!TextUtils.isEmpty(entityInfo.uponeId)) {
                needFetchSet.add(entityInfo.uponeId);
                // The relation is keyed by uponeId, with this entity as its member. This is the
                // reverse direction of the members list added below.
                addRelation(uniRelations, entityInfo.uponeId, entry.getKey());
                com.winom.olog.b_2.c("EntityBiz", "add member, entityA: %s, entityB: %s",
                        entityInfo.uponeId, entry.getKey());
            }
            if (entityInfo.operable != null) {
                for (EntityService.OperableInfo info : entityInfo.operable) {
                    // Each operable id is recorded under this entity and queued for fetching. When
                    // it has an uponId, it is also added under that id in the relation map.
                    addRelation(uniOperations, entry.getKey(), info.id);
                    needFetchSet.add(info.id);
                    if (!TextUtils.isEmpty(info.uponId)) {
                        addRelation(uniRelations, info.uponId, info.id);
                    }
                }
            }
            addRelations(uniRelations, entry.getKey(), entityInfo.members);
        }
        for (Entity entity : entities) {
            // Ids that arrived in this batch are dropped, so only ids without data are stored bare.
            needFetchSet.remove(entity.getUid());
        }
        entityDao.insertIgnoreUids(needFetchSet);
        entityDao.insertOrReplace(entities);
        relationDao.saveRelationsMap(uniRelations, 3);
        relationDao.saveRelationsMap(uniOperations, 2);

        // The list is built from a HashSet, so its order does not follow the response.
        return new ArrayList<>(entities);
    }

    /**
     * Example: on an empty group, addRelation(g, "a", "b") then addRelation(g, "a", "c") leaves
     * {a: {b, c}}. Repeating a pair changes nothing.
     */
    private static void addRelation(Map<String, Set<String>> group,
                                    String entityA, String entityB) {
        Set<String> set = group.get(entityA);
        if (set == null) {
            set = new HashSet<>();
            set.add(entityB);
            group.put(entityA, set);
        } else {
            set.add(entityB);
        }
    }

    private static void addRelations(Map<String, Set<String>> group,
                                     String entityA, List<String> entityBList) {
        // A null or empty list adds no key. Otherwise the first call copies the list into a new
        // set, and later calls merge into that set.
        if (entityBList == null || entityBList.isEmpty()) {
            return;
        }
        Set<String> set = group.get(entityA);
        if (set == null) {
            group.put(entityA, new HashSet<>(entityBList));
        } else {
            set.addAll(entityBList);
        }
    }

    /**
     * Returns its argument unchanged. FetchListCallable calls it before returning the same list.
     */
    static List passThrough(List list) throws Exception {
        return list;
    }
}
