/*
 * Process-wide singleton holding the common database, the account DAO, the system config and the
 * current account's AccountStorage, plus named AccountComponents switched on and off with the
 * account. setAccount and the static getters rely on fields that init sets: it starts the operator
 * thread, opens the database and subscribes to process start and stop. setAccount saves the
 * account, builds its storage, activates components and, when online, loads relations;
 * clearAccount deactivates them and drops the token. loadRelations pulls operable entities from
 * the server, fetches info for every referenced id, rewrites the entity and relation stores,
 * repairs the selected entity and posts a RelationRefreshEvent.
 */
package com.soldelix.tonot.common.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.soldelix.tonot.common.network.EntityService;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.RetryPolicyHandler;
import com.soldelix.tonot.common.utils.AppUtils;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;

import app.base.display.AppProperties;
import app.biz.EntityBiz;
import app.lib.common.data.event.RelationRefreshEvent;
import app.cache.common.AccountDao;
import app.cache.common.AccountInfo;
import app.cache.common.CommonDatabase;
import app.cache.common.SysConfigDao;
import app.dao.relation.EntityRelationDao;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class DataCenter implements LifecycleObserver {
   private AccountDao entityManager;
   private CommonDatabase dataStore;
   private SysConfigDao syncManager;
   private HandlerThread operatorThread;
   private AccountStorage accountStorage;
   /**
    * Insertion order is kept, so components are activated and deactivated in registration order.
    */
   private Map<String, AccountComponent> components = new LinkedHashMap<>();
   private boolean foreground = false;
   private Disposable relationSubscription;
   /**
    * True only after a successful load; setAccount and clearAccount reset it so the next refresh
    * fetches again.
    */
   private AtomicBoolean relationsLoaded = new AtomicBoolean(false);
   private final DataCenterInfo info = new DataCenterInfo();

   public static DataCenterInfo getInfo() {
      return getInstance().info;
   }

   public static AccountStorage getAccountStorage() {
      // The static getters return null until init, and for the storage setAccount, has run.
      DataCenter instance = getInstance();
      return instance.accountStorage;
   }

   public static AccountDao getEntityManager() {
      DataCenter instance = getInstance();
      return instance.entityManager;
   }

   public static DataCenter getInstance() {
      // The holder class is initialised on first use, so the instance is built lazily and once,
      // with the JVM guarding that initialisation.
      return DataCenter.InstanceHolder.INSTANCE;
   }

   public static SysConfigDao getSyncManager() {
      DataCenter instance = getInstance();
      return instance.syncManager;
   }

   private void activateComponents() {
      Iterator iterator = this.components.values().iterator();

      while(iterator.hasNext()) {
         AccountComponent component = (AccountComponent)iterator.next();
         component.activate();
      }

   }

   /**
    * True once init has run.
    */
   public boolean isInitialized() {
      return dataStore != null;
   }

   public void init(Context context) {
      this.operatorThread = new HandlerThread("operator_thread");
      // The thread must be started before getLooper below, which would otherwise give no looper.
      this.operatorThread.start();
      this.dataStore = new CommonDatabase(context);
      this.entityManager = new AccountDao(this.dataStore);
      this.syncManager = new SysConfigDao(this.dataStore, this.operatorThread.getLooper());
      ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
   }

   public void setAccount(AccountInfo account) {
      // The save runs on the shared executor, so it may finish after the rest of this method.
      ThreadUtils.getExecutor().execute(() -> {
         this.entityManager.save(account);
      });
      com.winom.olog.b_2.c("DataCenter", "setAccount uid: " + account.getUid());
      // The uid goes under config key 1, the same key clearAccount empties.
      this.syncManager.setValue(1, account.getUid());
      this.syncManager.flush();
      // Replaces any earlier storage before components are activated, so they see the new account.
      this.accountStorage = new AccountStorage(AppProperties.getInstance().getContext(), account);
      this.activateComponents();
      // Reset before the refresh so refreshRelations actually fetches for this account; when
      // offline it stays false and a later refresh will load.
      this.relationsLoaded.set(false);
      if (AppUtils.isNetworkAvailable()) {
         this.refreshRelations();
      }

   }

   public void clearAccount() {
      // Deactivation also flushes the system config before it is written again below.
      this.deactivateComponents();
      AccountInfo account = getInstance().getAccount();
      account.setUid(this.getAccountId());
      account.setToken((String)null);
      this.entityManager.save(account);
      this.syncManager.setValue(1, "");
      this.syncManager.flush();
      // The storage is kept and only its token cleared, so getAccount still returns this account
      // afterwards.
      if (this.accountStorage != null) {
         this.accountStorage.reset();
      }

      this.relationsLoaded.set(false);
   }

   public AccountInfo getAccount() {
      return this.accountStorage == null ? null : this.accountStorage.getAccount();
   }

   public String getAccountId() {
      AccountInfo account = this.getAccount();
      return account == null ? null : account.getUid();
   }

   public boolean isForeground() {
      return this.foreground;
   }

   public void deactivateComponents() {
      Iterator iterator = this.components.values().iterator();

      while(iterator.hasNext()) {
         AccountComponent component = (AccountComponent)iterator.next();
         component.deactivate();
      }

      this.syncManager.flush();
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
   public void onBackground() {
      com.winom.olog.b_2.c("DataCenter", "onBackground");
      // Both config stores are flushed when the app stops, the account settings only if a storage
      // exists.
      this.foreground = false;
      this.syncManager.flush();
      if (this.accountStorage != null) {
         this.accountStorage.getSettings().flush();
      }

   }

   @OnLifecycleEvent(Lifecycle.Event.ON_START)
   public void onForeground() {
      com.winom.olog.b_2.c("DataCenter", "onForeground");
      this.foreground = true;
   }

   public void registerComponent(String name, AccountComponent component) {
      if (this.components.containsKey(name)) {
         // Names are unique; a second registration under the same name throws and leaves the first
         // in place.
         throw new RuntimeException("name already have");
      } else {
         this.components.put(name, component);
         // A component registered after an account is set is activated at once, since
         // activateComponents already ran.
         if (this.accountStorage != null) {
            component.activate();
         }

      }
   }

   @SuppressLint({"CheckResult"})
   public void loadRelations() {
      // The request retries through RetryPolicyHandler, runs on the io scheduler and delivers on
      // the computation scheduler, so the blocking user-info call inside stays off the main
      // thread; the subscription is kept so refreshRelations can dispose it.
      this.relationSubscription = RetrofitClient.instance().createApiService(EntityService.class).getRelations().retryWhen(new RetryPolicyHandler(30)).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe((it) -> {
         it.operables = CollectionUtils.nullToEmpty(it.operables);
         EntityService.UserInfoResponse userInfoResponse = this.fetchUserInfos(this.collectMemberIds(it.operables));
         // Uses whichever AccountStorage is current when the response arrives, not the one present
         // at request time.
         getAccountStorage().getEntityStore().refresh();
         EntityRelationDao relationStore = getAccountStorage().getRelationStore();
         relationStore.deleteStaleRelations();
         // User infos are added first and operables second, so an id in both keeps its operables
         // entry; for id "a" in both maps the operables value wins.
         Map<String, EntityService.EntityInfo> entities = new HashMap<>();
         if (userInfoResponse != null && userInfoResponse.userInfos != null) {
            entities.putAll(userInfoResponse.userInfos);
         }

         if (it.operables != null) {
            entities.putAll(it.operables);
         }

         EntityBiz.updateEntities(entities);
         String accountId = getInstance().getAccountId();
         Iterator iterator = it.operables.keySet().iterator();

         while(iterator.hasNext()) {
            String operableId = (String)iterator.next();
            com.winom.olog.b_2.b("DataCenter", "Operable: %s", operableId);
         }

         // Every operable id is saved as a relation of kind 2 from the current account, after
         // stale relations were deleted above.
         relationStore.saveRelations(accountId, it.operables.keySet(), 2);
         this.selectFallbackEntity(it.operables);
         // The event is posted on the computation thread, before relationsLoaded becomes true.
         EventBus.getDefault().post(new RelationRefreshEvent());
         this.relationsLoaded.set(true);
         com.winom.olog.b_2.b("DataCenter", "Refresh Relation Success");
      }, (throwable) -> {
         // A failure is only logged; relationsLoaded stays false, so the next refreshRelations
         // call retries.
         com.winom.olog.b_2.a("DataCenter", "Get Relation fail", throwable);
      });
   }

   public void refreshRelations() {
      // Any in-flight request is disposed first; a new one starts only if no load has succeeded,
      // so after a success this call just cancels.
      if (this.relationSubscription != null) {
         this.relationSubscription.dispose();
      }

      if (!this.relationsLoaded.get()) {
         this.loadRelations();
      }

   }

   /**
    * Gathers uponeId, operable ids and member ids of every entity into one set, so each id is
    * requested once; empty uponeId and member strings are skipped, operable ids are added as
    * given.
    */
   private Set<String> collectMemberIds(Map<String, EntityService.EntityInfo> entities) {
      HashSet ids = new HashSet();
      Iterator entryIterator = entities.entrySet().iterator();

      while(true) {
         while(entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)entryIterator.next();
            EntityService.EntityInfo info = (EntityService.EntityInfo)entry.getValue();
            if (!TextUtils.isEmpty(info.uponeId)) {
               ids.add(info.uponeId);
            }

            if (info.operable != null) {
               Iterator operableIterator = info.operable.iterator();

               while(operableIterator.hasNext()) {
                  EntityService.OperableInfo operableInfo = (EntityService.OperableInfo)operableIterator.next();
                  ids.add(operableInfo.id);
               }
            }

            if (!CollectionUtils.isEmpty(info.members)) {
               Iterator memberIterator = info.members.iterator();

               while(memberIterator.hasNext()) {
                  String member = (String)memberIterator.next();
                  if (!TextUtils.isEmpty(member)) {
                     ids.add(member);
                  }
               }
            }
         }

         return ids;
      }
   }

   // Keeps the current entity if it is still operable, else selects the last entity of type 4.
   private void selectFallbackEntity(Map<String, EntityService.EntityInfo> entities) {
      // Without an account storage nothing is selected.
      if (this.accountStorage != null) {
         String currentId = this.accountStorage.getCurrentEntityId();
         boolean found = false;
         String fallbackId = "";
         Iterator keyIterator = entities.keySet().iterator();

         while(true) {
            while(true) {
               EntityService.EntityInfo info;
               do {
                  if (!keyIterator.hasNext()) {
                     if (!found) {
                        // With no match, fallbackId holds the last type-4 id in the map's
                        // iteration order, or "" if none; with current "x" absent and type-4
                        // entries "a" then "b", "b" is selected, and with no type-4 entries the
                        // selection becomes "".
                        this.accountStorage.selectEntity(fallbackId);
                     }

                     return;
                  }

                  String key = (String)keyIterator.next();
                  info = (EntityService.EntityInfo)entities.get(key);
               } while(info == null);

               // A match ends the scan early and leaves the current selection untouched.
               if (info.id.equals(currentId)) {
                  found = true;
                  break;
               }

               if (info.type == 4) {
                  fallbackId = info.id;
               }
            }
         }
      }
   }

   @SuppressLint({"CheckResult"})
   private EntityService.UserInfoResponse fetchUserInfos(Set<String> ids) {
      // With no ids no request is made, and loadRelations proceeds with the operables alone.
      if (CollectionUtils.isEmpty(ids)) {
         return null;
      } else {
         EntityService service = RetrofitClient.instance().createApiService(EntityService.class);
         EntityService.UserInfoRequest request = new EntityService.UserInfoRequest(new ArrayList<>(ids));

         try {
            // blockingFirst waits on the calling computation thread; any error is logged and
            // yields null, so the relation load still finishes without user infos.
            return (EntityService.UserInfoResponse)service.getUserInfos(request).blockingFirst();
         } catch (Exception e) {
            com.winom.olog.b_2.a("DataCenter", "getUserInfoSync error", e);
            return null;
         }
      }
   }

   private static class InstanceHolder {
      @SuppressLint({"StaticFieldLeak"})
      private static final DataCenter INSTANCE = new DataCenter();
   }
}
