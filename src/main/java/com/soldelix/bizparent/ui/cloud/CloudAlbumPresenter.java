/*
 * Lists and creates cloud albums through the timeline service and mirrors each result into local
 * storage. It keeps the selection list that the screen and the adapter share. Requests run on the
 * io scheduler, and success and error results reach the view through runOnMain, guarded against a
 * missing view.
 */
package com.soldelix.bizparent.ui.cloud;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.uibase.BasePresenter;

import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;
import app.cloud.storage.CloudDao;
import app.cloud.storage.CloudRelationDao;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CloudAlbumPresenter extends BasePresenter<CloudAlbumView> {

    private TimelineService apiService;
    private CloudDao albumStore;
    private CloudRelationDao idStore;
    /**
     * Shared selection: the activity toggles entries, load adds preselected albums, and create
     * adds the new album.
     */
    private List<CloudContact> selectedAlbums;

    @SuppressLint("CheckResult")
    public CloudAlbumPresenter(CloudAlbumView coudAlbumView) {
        super(coudAlbumView);

        AppDataHub.getInstance().getGroupDao();

        albumStore = AppDataHub.getInstance().getPhotoDao();

        idStore = AppDataHub.getInstance().getAlbumDao();

        apiService = RetrofitClient.instance().createApiService(TimelineService.class);
        selectedAlbums = new ArrayList<>();
    }

    /**
     * Posts an empty list so the screen stops loading and shows no rows.
     */
    private void notifyEmptyAlbums() {
        runOnMain(() -> {
            if (view != null) {
                view.onAlbumsLoaded(new ArrayList<>());
            }
        });
    }

    @SuppressLint("CheckResult")
    public void createCloudAlbum(String name) {
        TimelineService.CloudRequest request = new TimelineService.CloudRequest();
        request.name = name;
        apiService.createCloud(request).subscribeOn(Schedulers.io()).subscribe(response -> {
            if (response == null) {
                if (view != null) {
                    view.onCreateFailed();
                }
            } else {
                CloudContact info = new CloudContact();
                info.setId(response.id);
                info.setName(name);
                info.setCreatePerson(DataCenter.getInstance().getAccount().getNickname());
                // Saved before the view is told, so local storage already holds the album when the
                // screen shows it.
                albumStore.save(info);
                runOnMain(() -> {
                    if (view != null) {
                        view.onAlbumCreated(info);
                    }
                });
            }
        }, throwable -> runOnMain(() -> {
            if (view != null) {
                view.onCreateFailed();
            }
        }));
    }

    public List<CloudContact> getSelectedAlbums() {
        return selectedAlbums;
    }

    @SuppressLint("CheckResult")
    public void loadCloudAlbums(String cloudId) {
        TimelineService.LoadCloudRequest request = new TimelineService.LoadCloudRequest();
        request.c = false;
        apiService.myCloud(request).subscribeOn(Schedulers.io()).subscribe(response -> {
            // A null response is treated like an empty result for the screen, but unlike the
            // empty-data case it leaves local storage untouched.
            if (response == null) {
                notifyEmptyAlbums();
            } else if (!CollectionUtils.isEmpty(response.data)) {
                List<String> existingIds = new ArrayList<>();
                // Without a cloudId the id list stays empty, and no album is preselected.
                if (!TextUtils.isEmpty(cloudId)) {
                    Type type = new CloudIdListTypeToken(this).getType();
                    existingIds = GsonUtils.getGson().fromJson(cloudId, type);
                }
                List<CloudContact> result = new ArrayList<>();
                Set<String> serverIds = new HashSet<>();
                for (TimelineService.CloudResponse.CloudItem item : response.data) {
                    CloudContact album = new CloudContact();
                    album.setName(item.n);
                    album.setId(item.id);
                    album.setCreatePerson(item.c);
                    album.setMember(item.m);
                    albumStore.save(album);
                    if (!CollectionUtils.isEmpty(existingIds)) {
                        // If cloudId is ["a"] and the server returns a and b, both are listed but
                        // only a is selected; the contains check stops a repeated load from adding
                        // an equal album twice.
                        if (existingIds.contains(item.id) && !selectedAlbums.contains(album)) {
                            selectedAlbums.add(album);
                        }
                    }
                    serverIds.add(item.id);
                    result.add(album);
                }

                // Runs once after the loop, with the ids of every album the server returned.
                idStore.deleteNotIn(serverIds);
                runOnMain(() -> {
                    if (view != null) {
                        view.onAlbumsLoaded(result);
                    }
                });
            } else {
                // An empty server list clears all locally stored albums before the screen is shown
                // an empty list.
                albumStore.deleteAll();
                notifyEmptyAlbums();
            }
        }, throwable -> runOnMain(() -> {
            if (view != null) {
                view.onLoadFail();
            }
        }));
    }
}
