/*
 * Loads one publish record on a background thread and turns it into the values the detail screen
 * shows. loadInfo reads the record by id and builds a PhotoInfo list from its resources. It then
 * works out target names, person names and a title text by record type, and hands them to the
 * view's onUploadResult. A missing record instead triggers onUploadFinished on the main thread.
 * The loaded record stays in publishInfo so the view can read it back through getPublishInfo.
 */
package com.soldelix.bizparent.ui.upload;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.soldelix.bizgroup.model.PublishAlbumItem;
import com.soldelix.bizgroup.storage.PhotoDao;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import app.biz.EntityBiz;
import app.dao.relation.Entity;
import app.dao.relation.EntityDao;
import app.base.display.AppUtils;
import app.res3.StringIds;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;
import app.cloud.storage.CloudDao;

import java.util.ArrayList;
import java.util.List;

public class UploadDetailPresenter extends BasePresenter<PublishCallback> {
    private PublishDao publishStorage;
    private PhotoDao photoStorage;
    private CloudDao personStorage;
    /**
     * Written by the background task in loadInfo and read from the UI thread through
     * getPublishInfo.
     */
    private PublishInfo publishInfo;
    private EntityDao cloudAlbumStorage;
    /**
     * Takes all four stores from the current account's storage and the app-wide managers when the
     * presenter is built.
     */
    public UploadDetailPresenter(PublishCallback view) {
        super(view);
        publishStorage = DataCenter.getAccountStorage().getPublishStore();
        photoStorage = StorageManager.getInstance().getPhotoDao();
        personStorage = AppDataHub.getInstance().getPhotoDao();
        cloudAlbumStorage = DataCenter.getAccountStorage().getEntityStore();
    }

    /**
     * The whole load runs on a background thread. Each view callback is made only if view is
     * non-null at that moment, and onUploadResult is called from the background thread itself.
     */
    @SuppressLint("CheckResult")
    public void loadInfo(Long publishId) {
        ThreadUtils.getInstance().runInBackground(() -> {
            publishInfo = publishStorage.findById(publishId);
            if (publishInfo == null) {
                runOnMain(() -> {
                    if (view != null) {
                        view.onUploadFinished();
                    }
                });
                com.winom.olog.b_2.b("UploadDetailPresenter", "loadInfo info ==null  id =" + publishId);
                return;
            }
            List<PhotoInfo> resouceList = new ArrayList<>();
            List<PublishResource> list = publishInfo.getResourceList();
            int type = publishInfo.getType();
            // Type 7 keeps only effect resources, built straight from their path and md5. Other
            // types skip resources without an md5 and prefer the stored PhotoInfo with that md5,
            // falling back to a new one built from the resource. For example, a type 1 record with
            // resources [A with stored md5 x, B without md5, C with unstored md5 y] gives [stored
            // x, new y].
            if (!CollectionUtils.isEmpty(list)) {
                for (PublishResource publishResource : list) {
                    if (type == 7) {
                        if (!publishResource.isEffect()) {
                            continue;
                        }
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setPath(publishResource.getPath());
                        photoInfo.setMd5(publishResource.getMd5());
                        resouceList.add(photoInfo);
                    } else {
                        if (!TextUtils.isEmpty(publishResource.getMd5())) {
                            PhotoInfo photoInfo = photoStorage.findByMd5(publishResource.getMd5());
                            if (photoInfo != null) {
                                resouceList.add(photoInfo);
                            } else {
                                PhotoInfo info = new PhotoInfo();
                                info.setPath(publishResource.getPath());
                                info.setMd5(publishResource.getMd5());
                                resouceList.add(info);
                            }
                        }
                    }

                }
            }
            StringBuilder names = new StringBuilder();
            StringBuilder person = new StringBuilder();
            String title = "";
            // For type 8 the remark holds album JSON, and the title becomes the str_sync_page text
            // with the item title and index + 1, so index 0 shows as 1.
            if (publishInfo.getType() == 8) {
                if (!TextUtils.isEmpty(publishInfo.getRemark())) {
                    try {
                        PublishAlbumItem item = GsonUtils.getGson().fromJson(publishInfo.getRemark(), PublishAlbumItem.class);
                        if (item != null) {
                            title = AppUtils.getFormattedString(StringIds.str_sync_page, item.getTitle(), item.getIndex()+1);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (!CollectionUtils.isEmpty(publishInfo.getChildIds())) {
                    List<String> albumIdList = new ArrayList<>();
                    albumIdList.add(publishInfo.getChildIds().get(0));
                    Entity cloudAlbum = cloudAlbumStorage.findByUid(publishInfo.getChildIds().get(0));
                    if (cloudAlbum != null) {
                        names.append(cloudAlbum.getNickname());
                    } else {
                        // Falls back to fetching the first child's user info when it is not stored
                        // locally; blockingFirst waits for the result on this background thread.
                        List<Entity> entities = (List<Entity>) EntityBiz.fetchUserInfos(albumIdList).blockingFirst();
                        if (!CollectionUtils.isEmpty(entities)) {
                            names.append(entities.get(0).getNickname());
                        }
                    }
                }
            } else {
                // Other types join the names of child ids found in the contact store with "."
                // between them; for example, names X and Y give "X.Y". Meanwhile title holds the
                // first name found, for the send-to text.
                if (!CollectionUtils.isEmpty(publishInfo.getChildIds())) {
                    for (String p : publishInfo.getChildIds()) {
                        if (TextUtils.isEmpty(p)) {
                            continue;
                        }
                        CloudContact per = personStorage.findById(p);
                        if (per == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(person.toString())) {
                            title = per.getName();
                            person.append(per.getName());
                        } else {
                            person.append(".");
                            person.append(per.getName());
                        }
                    }
                    // The count is the full child id list size, including empty ids and ids with
                    // no stored contact.
                    if (publishInfo.getChildIds().size() > 1) {
                        names.append(AppUtils.getFormattedString(StringIds.send_to_cloud_album_list, title, publishInfo.getChildIds().size()));
                    } else {
                        names.append(AppUtils.getFormattedString(StringIds.send_to_cloud_album, title));
                    }
                } else {
                    names.append(AppUtils.getString2(StringIds.upload_name_not_memory));
                }
                // title is then replaced by the remark, so for these types the view's text
                // argument is the remark.
                title = publishInfo.getRemark();
            }

            // The target names go to the view as its title and the joined person names as its
            // name.
            String nameString = person.toString();
            String titleString = names.toString();
            if (view != null) {
                view.onUploadResult(resouceList, titleString, nameString, "", publishInfo.getRemark(), title);
            }
        });

    }

    /**
     * Returns null before a load completes, or after a load whose id matched no record.
     */
    public PublishInfo getPublishInfo() {
        return publishInfo;
    }
}
