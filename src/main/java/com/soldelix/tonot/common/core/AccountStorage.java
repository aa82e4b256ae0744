/*
 * Per-account storage: opens a user database keyed by the account uid, builds each DAO over that
 * one database, and tracks the selected entity id in LiveData. The constructor restores the
 * selection on the shared executor; selectEntity persists a new choice in settings and posts it.
 * Because postValue delivers on the main thread later, getValue can lag behind the latest
 * selection, and getCurrentEntityId reports "" until a value arrives.
 */
package com.soldelix.tonot.common.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.utils.ThreadUtils;

import app.cache.common.AccountInfo;
import app.cache.user.UserConfigDao;
import app.cache.user.UserDatabase;
import app.download.db.DownloadTaskDao;
import app.dao.relation.Entity;
import app.dao.relation.EntityDao;
import app.dao.relation.EntityRelationDao;

import java.util.Iterator;
import java.util.Objects;

public class AccountStorage {
   private final DownloadTaskDao recordStore;
   private final EntityDao entityStore;
   private final EntityRelationDao relationStore;
   private final PublishDao publishStore;
   private final UserConfigDao settings;
   private final AccountInfo account;
   private final UserDatabase userDb;
   private final MutableLiveData<String> currentEntityId = new MutableLiveData<>();

   public AccountStorage(Context context, AccountInfo account) {
      com.winom.olog.b_2.b("AccountStorage", "create account storage, uid: %s", account.getUid());
      this.account = account;
      // All five stores below share this database, so they read and write the same per-uid data.
      this.userDb = new UserDatabase(context, account.getUid());
      this.settings = new UserConfigDao(this.userDb);
      this.entityStore = new EntityDao(this.userDb);
      this.relationStore = new EntityRelationDao(this.userDb);
      this.recordStore = new DownloadTaskDao(this.userDb);
      this.publishStore = new PublishDao(this.userDb);
      // Restores the last selected entity, else the first related entity of type 4 with an id.
      ThreadUtils.getExecutor().execute(() -> {
         String entityId = this.settings.getLastLogin();
         if (TextUtils.isEmpty(entityId)) {
            Iterator iterator = this.entityStore.getRelatedEntitiesOfType(this.account.getUid(), 4).iterator();

            // Takes the first entity whose uid is not empty; if the list runs out, entityId stays
            // empty or null, which setCurrentEntityId turns into "".
            search:
            while(true) {
               Entity entity;
               do {
                  if (!iterator.hasNext()) {
                     break search;
                  }

                  entity = (Entity)iterator.next();
               } while(TextUtils.isEmpty(entity.getUid()));

               entityId = entity.getUid();
               break;
            }
         }

         this.setCurrentEntityId(entityId);
      });
   }

   public void reset() {
      // Only the token is cleared; the database, the DAOs and the current selection stay in place.
      this.account.setToken((String)null);
   }

   public final AccountInfo getAccount() {
      return this.account;
   }

   public String getCurrentEntityId() {
      return this.currentEntityId.getValue() == null ? "" : (String)this.currentEntityId.getValue();
   }

   public DownloadTaskDao getRecordStore() {
      return this.recordStore;
   }

   public EntityDao getEntityStore() {
      return this.entityStore;
   }

   public EntityRelationDao getRelationStore() {
      return this.relationStore;
   }

   public PublishDao getPublishStore() {
      return this.publishStore;
   }

   public UserConfigDao getSettings() {
      return this.settings;
   }

   private void setCurrentEntityId(String entityId) {
      // Normalising null keeps the posted value non-null, so comparisons and getCurrentEntityId
      // see "".
      if (entityId == null) {
         entityId = "";
      }

      this.currentEntityId.postValue(entityId);
   }

   public void selectEntity(String entityId) {
      // Objects.equals tolerates null on either side; an id equal to the current value skips the
      // settings write entirely.
      if (!Objects.equals(entityId, this.currentEntityId.getValue())) {
         // The id is saved as passed even when null, while the posted value becomes "".
         this.settings.setLastLogin(entityId);
         this.settings.flush();
         this.setCurrentEntityId(entityId);
      }
   }

   /**
    * Reloads the account's classes, which come with its relations from the server.
    */
   public void loadClassInfo() {
      DataCenter.getInstance().refreshRelations();
   }

   /**
    * Reloads the account's children, which come with its relations from the server.
    */
   public void loadChildInfo() {
      DataCenter.getInstance().refreshRelations();
   }

   /** The account's publish state: 0 until a first publish task is queued, then 1. */
   public int getState() {
      return this.settings.getPublishState();
   }

   public void setState(int state) {
      this.settings.setPublishState(state);
   }

   public PublishSettings getPublishSettings() {
      // Builds a fresh wrapper on each call over the shared settings DAO.
      return new PublishSettings(this.settings);
   }
}
