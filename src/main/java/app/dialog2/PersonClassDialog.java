/*
 * Edits one person. onCreate loads the stored group record and its linked cloud ids on the io
 * scheduler, then shows the cover, uses the group's name as the class name and shows the joined
 * names of those ids. Taps on the avatar and class cells go to the callback, which can push values
 * back through setClassName, setSelectedIds and setFeatureItem. Commit writes a record with the
 * class name and, when a feature item is set, a cover built from it. It then replaces the group's
 * cloud links with selectedIds, closes and calls onSaved. Views and stores are assigned only in
 * onCreate, so the public setters need the dialog created first.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.soldelix.bizgroup.util.FeatureBitmapHelper;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.utils.PhotoScanner;
import com.soldelix.libimage.BaseImageView;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.widget.LoadingDialog;
import com.winom.olog.Logger;

import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.res3.StyleRes;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;
import app.cloud.storage.CloudDao;
import app.cloud.storage.CloudRelationDao;
import app.cloud.storage.GroupDao;
import app.lib.group.storage.GroupRecord;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.image.request.DisplayOptions2;
import app.service.ServiceManager;
import com.soldelix.tonot.uibase.util.ToastHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PersonClassDialog extends Dialog {

    /**
     * Ids of linked cloud contacts, loaded from personManager and replaced from JSON by
     * setSelectedIds.
     */
    private List<String> selectedIds;

    private CloudDao classManager;

    private CloudRelationDao personManager;

    private GroupDao personStore;

    private BaseImageView avatarView;

    private TextView classView;

    private TextView nameView;

    private TextView clearView;

    private PersonClassCallback callback;

    /**
     * Null after clearSelection; setClassName never sets it to empty, and submitSelection refuses
     * to go on without it.
     */
    private String className;

    private int personId;

    /**
     * When set, savePerson derives a new cover path from it; otherwise savePerson puts no cover on
     * the record.
     */
    private PhotoFeatureItem featureItem;

    /**
     * Created once in onCreate and shown while savePerson writes.
     */
    private LoadingDialog loadingDialog;

    public PersonClassDialog(Context context, int personId, PersonClassCallback callback) {
        super(context, StyleRes.CommonDialog);
        this.callback = callback;
        this.personId = personId;
    }

    /**
     * 刷新names cell
     */
    private void refreshNames() {
        // On a worker thread, ids with no stored contact are skipped and the found names are
        // joined with "、". Example: ids a, b, c where b is unknown and the others are Ann and Cy
        // give "Ann、Cy(3)".
        ThreadUtils.getInstance().execute(() -> {
            StringBuilder b = new StringBuilder();
            for (String id : selectedIds) {
                CloudContact photo = classManager.findById(id);
                if (photo == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(b.toString())) {
                    b.append("、");
                }
                b.append(photo.getName());
            }
            // The count covers every selected id, including unmatched ones, and nothing is
            // appended when no name was found.
            if (!TextUtils.isEmpty(b.toString()) && selectedIds.size() > 1) {
                b.append("(");
                b.append(selectedIds.size());
                b.append(")");
            }

            // The text is set on the UI thread through the view's message queue.
            nameView.post(() -> {
                nameView.setText(b.toString());
            });
        });
    }

    /**
     * Shows loading, then on the io scheduler upserts the record and replaces the person's cloud
     * links with selectedIds; on the main thread it closes both dialogs and calls onSaved.
     */
    @SuppressLint("CheckResult")
    private void savePerson(View view) {
        loadingDialog.show();
        Observable.fromCallable(() -> {
            GroupRecord newInfo = new GroupRecord();
            newInfo.setGroupId(personId);
            if (featureItem != null) {
                String coverPath = PhotoScanner.buildCoverPath(featureItem.getPhotoInfo(), personId,
                        featureItem.getFaceInfo(), featureItem.getFaceIndex());
                newInfo.setCoverPath(coverPath);
                newInfo.setCoverScore(100.0F);
            }
            newInfo.setName(className);
            personStore.insertOrUpdate(newInfo);
            personManager.replaceForGroup(personId, selectedIds);
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(b -> {
            dismiss();
            loadingDialog.dismiss();
            callback.onSaved();
        });
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.person_class_dialog);
        Window window = getWindow();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; gravity 80 is Gravity.BOTTOM.
        window.setLayout(-1, -2);
        window.setGravity(80);
        avatarView = (BaseImageView) findViewById(IdRes.iv_headimg);
        classView = (TextView) findViewById(IdRes.tv_class);
        nameView = (TextView) findViewById(IdRes.tv_name);
        clearView = (TextView) findViewById(IdRes.tv_clear);
        TextView commitView = (TextView) findViewById(IdRes.tv_commit);
        // The names cell submits the selection rather than editing it, while the avatar and class
        // cells only report to the callback.
        clearView.setOnClickListener(this::clearSelection);
        commitView.setOnClickListener(this::savePerson);
        classView.setOnClickListener(this::onClassClick);
        nameView.setOnClickListener(this::submitSelection);
        avatarView.setOnClickListener(this::onPersonClick);
        selectedIds = new ArrayList<>();
        personStore = AppDataHub.getInstance().getGroupDao();
        classManager = AppDataHub.getInstance().getPhotoDao();
        personManager = AppDataHub.getInstance().getAlbumDao();
        // Reuses an existing loading dialog if onCreate runs again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        // the result is still handled on the io thread; view work is posted to the UI thread
        Observable.fromCallable(() -> {
            return personStore.findByGroupId(personId);
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(groupInfo -> {
            // No stored group means there is nothing to edit, so the dialog closes.
            if (groupInfo == null) {
                Logger.error("PersonClassDialog", "GroupInfo: search is null groupid: " + personId);
                dismiss();
                return;
            }
            selectedIds.clear();
            // The stored links replace any selection present before loading.
            selectedIds.addAll(personManager.findCloudIdsByGroupId(personId));
            classView.post(() -> {
                ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setTag(groupInfo.getCoverPath());
                DisplayOptions2 transform = new DisplayOptions2();
                transform.setCircleCrop(true);
                builder.setTransformation(transform);
                builder.setTarget(avatarView);
                ImageOptions imageOptions = builder.build();
                imageLoader.preloadImage(imageOptions);
                // An empty string keeps the ids just loaded and only refreshes the names cell; the
                // group's name then becomes the class name unless it is empty.
                setSelectedIds("");
                setClassName(groupInfo.getName());
            });
        }, throwable -> {
            Logger.error("PersonClassDialog", "GroupInfo: search failed groupid: " + personId + ", " + throwable);
            dismiss();
        });
    }

    private void submitSelection(View view) {
        if (TextUtils.isEmpty(className)) {
            ToastHelper.getInstance().show(getContext(), StringIds.choose_dialog_person_class_empty);
            return;
        }
        // The callback gets selectedIds as a JSON array, for example ["3","8"], or "[]" when
        // nothing is selected.
        callback.onSubmit(GsonUtils.getGson().toJson(selectedIds));
    }

    /**
     * Both cells go back to their placeholder strings and the class name and ids are dropped;
     * featureItem and the avatar are left as they are.
     */
    private void clearSelection(View view) {
        classView.setText(getContext().getString(StringIds.choose_dialog_person));
        nameView.setText(getContext().getString(StringIds.choose_dialog_cloud));
        className = null;
        selectedIds.clear();
    }

    @SuppressLint("CheckResult")
    public void setClassName(String className) {
        // Null or empty input is ignored, so this cannot clear the name; only clearSelection does.
        if (TextUtils.isEmpty(className)) {
            return;
        }
        this.className = className;
        classView.setText(this.className);
    }

    @SuppressLint("CheckResult")
    public void setSelectedIds(String selectedIds) {
        // Empty input keeps the current ids and refreshes names only when there are some, so an
        // empty list leaves the cell's old text.
        if (TextUtils.isEmpty(selectedIds)) {
            if (!CollectionUtils.isEmpty(this.selectedIds)) {
                refreshNames();
            }
            return;
        }
        this.selectedIds.clear();
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        // A JSON array such as ["3","8"] becomes two ids; a null or empty result leaves the list
        // empty after the clear above, and the names are still refreshed.
        List<String> ids = ((List<String>) GsonUtils.getGson().fromJson(selectedIds, listType));
        if (!CollectionUtils.isEmpty(ids)) {
            this.selectedIds.addAll(ids);
        }
        refreshNames();
    }

    @SuppressLint("CheckResult")
    public void setFeatureItem(PhotoFeatureItem featureItem) {
        this.featureItem = featureItem;
        // The face crop runs on a worker thread and is then drawn round into avatarView on the UI
        // thread; avatarView exists only after onCreate.
        ThreadUtils.getInstance().execute(() -> {
            Bitmap bitmap = FeatureBitmapHelper.cropFaceBitmap(featureItem);
            avatarView.post(() -> {
                ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setTag(bitmap);
                DisplayOptions2 transform = new DisplayOptions2();
                transform.setCircleCrop(true);
                builder.setTransformation(transform);
                builder.setTarget(avatarView);
                ImageOptions imageOptions = builder.build();
                imageLoader.preloadImage(imageOptions);
            });
        });
    }

    private void onPersonClick(View view) {
        callback.onPersonSelected(personId);
    }

    private void onClassClick(View view) {
        callback.onClassSelected(className);
    }

    /**
     * onSubmit receives the JSON array of selected ids, not display names, and onSaved follows a
     * successful commit.
     */
    public interface PersonClassCallback {
        void onSubmit(String names);

        void onPersonSelected(int personId);

        void onClassSelected(String className);

        void onSaved();
    }
}
