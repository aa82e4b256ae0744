/*
 * Shows a bottom sheet of album groups, each paired with cloud albums, and reports the rows to
 * AlbumSelectListener on commit. The mode picks the path. Mode 3 labels every row as a send target
 * and on commit only requires the first row to have cloud ids. Other modes first fill each row's
 * cloud ids and joined names from the local stores on a worker thread, and on commit create a
 * cloud album for every row still without ids. Clicking a row records its position and passes its
 * ids to onSelect; applyCloudSelection later rewrites that recorded row from a JSON id list. Store
 * and network work runs on worker threads, and results return to the main thread before views or
 * the listener are touched.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizparent.adapter.ShareAlbumAdapter;
import com.soldelix.bizparent.model.ShareAlbumItem;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.LoadingDialog;
import com.winom.olog.Logger;

import app.res3.LayoutRes;
import app.res3.StringIds;
import app.res3.StyleRes;
import app.res3.IdRes;
import app.cloud.storage.CloudContact;
import app.cloud.storage.CloudDao;
import app.cloud.storage.CloudRelationDao;
import app.cloud.storage.AppDataHub;
import app.base.display.AppUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ShareAlbumDialog extends Dialog {

    private TextView commitButton;
    private RecyclerView recyclerView;

    /**
     * Rows shown in the adapter. The first constructor builds a single row; the second keeps the
     * caller's list, whose items get their ids and names updated in place.
     */
    private List<ShareAlbumItem> albumItems;
    private ShareAlbumAdapter adapter;

    private AlbumSelectListener albumSelectListener;
    private TextView cancelButton;
    private CloudDao cloudAlbumDao;

    private LoadingDialog loadingDialog;

    /**
     * Maps a group id to its list of cloud ids, while cloudAlbumDao resolves one id to the album
     * record holding its name.
     */
    private CloudRelationDao cloudIdStore;

    /**
     * Row last clicked, which applyCloudSelection edits; it starts at 0, so a call before any
     * click acts on the first row.
     */
    private int clickedPosition;
    private TimelineService timelineService;

    /**
     * 3 selects the send-target path; the first constructor leaves it at 0, which takes the
     * cloud-name path.
     */
    private int mode;

    /**
     * Single-row dialog for one group with the given path and name; mode stays 0.
     */
    public ShareAlbumDialog(Context context, int groupId, String path, String name) {
        super(context, StyleRes.CommonDialog);
        albumItems = new ArrayList<>();
        ShareAlbumItem item = new ShareAlbumItem();
        item.setGroupId(groupId);
        item.setPath(path);
        item.setName(name);
        albumItems.add(item);
    }

    @SuppressLint("CheckResult")
    private void commit() {
        // Mode 3 makes no network calls: a non-empty list whose first row has no cloud ids shows a
        // toast and keeps the dialog open; otherwise the rows go to onSubmit and the dialog
        // closes. An empty list just closes.
        if(mode == 3){
            if (!CollectionUtils.isEmpty(adapter.getData())) {
                if (CollectionUtils.isEmpty(adapter.getData().get(0).getCloudIds())) {
                    ToastHelper.getInstance().show(getContext(), StringIds.select_relation_album);
                    return;
                } else {
                    if (albumSelectListener != null) {
                        albumSelectListener.onSubmit(adapter.getData());
                    }
                }
            }
            loadingDialog.dismiss();
            dismiss();
            return;
        }
        if (!CollectionUtils.isEmpty(adapter.getData())) {
            loadingDialog.show();
            ThreadUtils.getInstance().execute(() -> {
                // One count per row; every branch below counts down exactly once per row,
                // including null responses and errors, or await would block this worker for good.
                CountDownLatch countDownLatch = new CountDownLatch(adapter.getData().size());
                for (ShareAlbumItem item : adapter.getData()) {
                    // Rows that already have cloud ids need no request.
                    if (!CollectionUtils.isEmpty(item.getCloudIds())) {
                        countDownLatch.countDown();
                        continue;
                    }
                    TimelineService.CloudRequest request = new TimelineService.CloudRequest();
                    request.name = item.getName();
                    // Creates a cloud album named after the row. On success the new id is saved as
                    // an album record owned by the current account, set as the row's only cloud id
                    // and written as the group's mapping; a null response or an error leaves the
                    // row unchanged.
                    timelineService.createCloud(request)
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    response -> {
                                        if (response == null) {
                                            countDownLatch.countDown();
                                            return;
                                        }
                                        // 保存
                                        CloudContact cloudContact = new CloudContact();
                                        cloudContact.setId(response.id);
                                        cloudContact.setName(item.getName());
                                        cloudContact.setCreatePerson(DataCenter.getInstance().getAccount().getUid());
                                        cloudAlbumDao.save(cloudContact);

                                        List<String> ids = new ArrayList<>();
                                        ids.add(response.id);
                                        item.setCloudIds(ids);
                                        cloudIdStore.replaceForGroup(item.getGroupId(), ids);
                                        countDownLatch.countDown();
                                        Logger.info("ShareAlbumDialog", "create cloud album success name:" + item.getName());
                                    },
                                    throwable -> {
                                        countDownLatch.countDown();
                                        Logger.info("ShareAlbumDialog", "create cloud album error");
                                    }
                            );


                }
                try {
                    // Blocks this worker thread, not the main thread, until every row is settled;
                    // if interrupted, it goes on and reports the rows as they stand.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Back on the main thread, the listener receives all rows, including any whose
                // creation failed and that still have no ids.
                recyclerView.post(() -> {
                    if (albumSelectListener != null) {
                        albumSelectListener.onSubmit(adapter.getData());
                    }
                    loadingDialog.dismiss();
                    dismiss();
                });
            });


        } else {
            // An empty list closes without calling the listener.
            loadingDialog.dismiss();
            dismiss();
        }
    }

    /**
     * Needs bindViews to have run, since it wires the button and list fields. It creates the
     * network service and both stores, builds an empty adapter, then fills it through the path
     * chosen by mode.
     */
    private void initViews() {
        timelineService = RetrofitClient.instance().createApiService(TimelineService.class);
        commitButton.setOnClickListener(v -> commit());
        cancelButton.setOnClickListener(v -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            dismiss();
        });
        cloudAlbumDao = AppDataHub.getInstance().getPhotoDao();
        cloudIdStore = AppDataHub.getInstance().getAlbumDao();

        // Back or an outside touch can hide the loading dialog; that hides it without stopping
        // work already running.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        adapter = new ShareAlbumAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Records the position for a later applyCloudSelection and hands the row's current ids to
        // onSelect.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            clickedPosition = position;
            ShareAlbumItem item = adapter.getData().get(position);
            if (albumSelectListener != null) {
                albumSelectListener.onSelect(item.getCloudIds());
            }
        });
        if(mode == 3){
            fillSendTargets();
        }else {
            loadCloudNames();
        }

    }

    private void bindViews() {
        TextView tvName = findViewById(IdRes.tv_name);
        cancelButton = findViewById(IdRes.tv_cancel);
        recyclerView = findViewById(IdRes.recycler_view);
        commitButton = findViewById(IdRes.tv_commit);
    }

    /**
     * Every row gets the same send_to label, and the adapter's mode is set before the data is
     * handed over.
     */
    private void fillSendTargets() {
        for (ShareAlbumItem item : albumItems) {
            item.setName(AppUtils.getString2(StringIds.send_to));
        }
        adapter.setMode(mode);
        adapter.setNewData(albumItems);
    }

    /**
     * Runs on a worker thread because each row needs store lookups; rows with no stored ids are
     * skipped and keep their fields.
     */
    private void loadCloudNames() {
        ThreadUtils.getInstance().execute(() -> {
            if (albumItems != null) {
                for (ShareAlbumItem item : albumItems) {
                    StringBuilder builder = new StringBuilder();
                    List<String> ids = cloudIdStore.findCloudIdsByGroupId(item.getGroupId());
                    if (CollectionUtils.isEmpty(ids)) {
                        continue;
                    }
                    // Names are joined with a separator; ids with no album record are left out of
                    // the text but stay in the row's ids.
                    for (String id : ids) {
                        CloudContact contact = cloudAlbumDao.findById(id);
                        if (contact != null) {
                            if (!TextUtils.isEmpty(builder.toString())) {
                                builder.append("、");
                            }
                            builder.append(contact.getName());
                        }
                    }

                    item.setCloudIds(ids);
                    // With more than one id the total count is appended: ids a, b and c where only
                    // a and b have records named X and Y give X and Y joined by the separator,
                    // then (3). A single id shows its name alone.
                    if (!TextUtils.isEmpty(builder.toString()) && ids.size() > 1) {
                        builder.append("(");
                        builder.append(ids.size());
                        builder.append(")");
                    }
                    item.setCloudName(builder.toString());
                }
            }
            // The whole list goes to the adapter once, after every item is filled, on the main
            // thread: the list may not be attached yet, and a view's post from another thread
            // before its attach can be lost.
            ThreadUtils.getInstance().post(() -> {
                loadingDialog.dismiss();
                adapter.setNewData(albumItems);
            });
        });

    }

    /**
     * Read on row clicks and on commit, so it should be set before the user interacts.
     */
    public void setAlbumSelectListener(AlbumSelectListener albumSelectListener) {
        this.albumSelectListener = albumSelectListener;
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before initViews, which uses the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.share_album_dialog);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        bindViews();
        initViews();
    }

    /**
     * onSubmit receives the adapter's rows after commit; onSelect receives the clicked row's
     * current cloud ids.
     */
    public interface AlbumSelectListener {

        void onSubmit(List<ShareAlbumItem> result);

        void onSelect(List<String> ids);
    }


    /**
     * Multi-row dialog; items is used as given, and mode 3 switches to the send-target path.
     */
    public ShareAlbumDialog(Context context, List<ShareAlbumItem> items, int mode) {
        super(context, StyleRes.CommonDialog);
        albumItems = items;
        this.mode = mode;
    }

    /**
     * Rewrites the recorded row from raw, a JSON array of id strings. Empty raw, or an array that
     * parses to nothing, clears the row's name and ids; otherwise the name is rebuilt as in
     * loadCloudNames. Parsing and lookups run on a worker thread, then the row is redrawn on the
     * main thread. The recorded index is first checked against the current list size.
     */
    public void applyCloudSelection(String raw, boolean save) {
        if (clickedPosition < adapter.getData().size()) {
            loadingDialog.show();
            ShareAlbumItem item = adapter.getData().get(clickedPosition);
            ThreadUtils.getInstance().execute(() -> {
                if (TextUtils.isEmpty(raw)) {
                    item.setCloudName("");
                    item.setCloudIds(new ArrayList<String>());
                    saveCloudIds(item.getGroupId(), new ArrayList<String>(), save);
                } else {
                    // StringListTypeToken gives Gson the generic List of String type, so the
                    // result holds strings.
                    List<String> ids = GsonUtils.getGson().fromJson(raw, new StringListTypeToken(this).getType());
                    if (CollectionUtils.isEmpty(ids)) {
                        item.setCloudName("");
                        item.setCloudIds(new ArrayList<String>());
                        saveCloudIds(item.getGroupId(), new ArrayList<String>(), save);
                    } else {
                        StringBuilder builder = new StringBuilder();
                        for (String id : ids) {
                            CloudContact contact = cloudAlbumDao.findById(id);
                            if (contact != null) {
                                if (!TextUtils.isEmpty(builder.toString())) {
                                    builder.append("、");
                                }
                                builder.append(contact.getName());
                            }
                        }
                        item.setCloudIds(ids);
                        // save decides whether the store is updated; the row itself changes either
                        // way.
                        saveCloudIds(item.getGroupId(), ids, save);
                        if (!TextUtils.isEmpty(builder.toString()) && ids.size() > 1) {
                            builder.append("(");
                            builder.append(ids.size());
                            builder.append(")");
                        }
                        item.setCloudName(builder.toString());
                    }
                }
                // Posting through the list view runs the redraw and the loading dismissal on the
                // main thread.
                recyclerView.post(() -> {
                    loadingDialog.dismiss();
                    adapter.notifyItemChanged(clickedPosition);
                });
            });
        }
    }

    /**
     * Writes the group's id list only when save is set and the mode is not 3; in mode 3 choices
     * live only in the rows passed to onSubmit.
     */
    private void saveCloudIds(int groupId, List<String> ids, boolean save) {
        if (save && mode!=3) {
            cloudIdStore.replaceForGroup(groupId, ids);
        }
    }
}
