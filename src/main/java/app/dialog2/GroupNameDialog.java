/*
 * Lets the user rename one group. The group id comes from the fragment arguments, and once the
 * dialog window is ready the group's cover is loaded into a round avatar. Typing shows or hides a
 * clear button. Submitting trims the name and rejects it if empty, then on a worker thread
 * compares it with the names returned by the group store. A duplicate opens prompts that either
 * repeat that names must differ or offer the merge screen. A new name is saved with the group's
 * stored cover path, after which the listener is told and the dialog closes.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelix.bizgroup.dialog.SmartAlbumDialog;
import app.cloud.storage.GroupInfo;
import com.soldelix.bizgroup.widget.BaseDialogFragment;
import com.soldelix.bizparent.ui.combine.CombineListActivity;
import com.soldelix.libimage.BaseImageView;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.winom.olog.Logger;

import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.GroupDao;
import app.lib.group.storage.GroupRecord;
import app.face.cluster.FaceGroupManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;
import app.image.request.DisplayOptions2;
import app.service.ServiceManager;
import app.base.display.AppUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Dialog for naming the group in the "group_id" argument. It shows the group's cover and refuses a
 * name that another group already uses. An accepted name is written to the group's record.
 */
public class GroupNameDialog extends BaseDialogFragment {

    /**
     * Called on the main thread after a name has been written; it is not called for a duplicate
     * name or a failed write.
     */
    public interface OnGroupAddedListener {

        void onGroupAdded();
    }

    /**
     * Its click only dismisses the dialog; nothing is saved.
     */
    private TextView saveButton;

    private BaseImageView avatarView;

    private EditText nameInput;

    private ImageView clearButton;

    private TextView addButton;

    /**
     * Set from the "group_id" argument in initListeners, which overrides any value from setGroupId
     * whenever a bundle exists; it is -1 when the bundle lacks the key.
     */
    private int groupId;

    private OnGroupAddedListener listener;

    /**
     * Resolved when the fragment is constructed, so AppDataHub must be usable by then.
     */
    private GroupDao groupStore = AppDataHub.getInstance().getGroupDao();

    /**
     * Must run after findViews, because every listener set here dereferences a view field that is
     * null until then.
     */
    private void initListeners() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getInt("group_id", -1);
        }
        saveButton.setOnClickListener(v -> dismissDialog());
        addButton.setOnClickListener(v -> {
            submitName();
        });
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds text, so emptying the
                // field by typing or by the clear button hides it again.
                clearButton.setVisibility(TextUtils.isEmpty(nameInput.getText()) ? View.GONE : View.VISIBLE);
            }
        });
        // Setting empty text fires afterTextChanged, which then hides this button.
        clearButton.setOnClickListener(v -> nameInput.setText(""));
    }

    /**
     * The lookup runs on the io scheduler and the result is handled on the main thread, where
     * avatarView may be touched.
     */
    @SuppressLint("CheckResult")
    private void loadGroupInfo() {
        Observable.fromCallable(() -> groupStore.findByGroupId(groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupInfo -> {
                    // Without a stored group there is no cover to show and nothing to rename, so
                    // the dialog closes.
                    if (groupInfo == null) {
                        Logger.error("ChooseRelationDialog", "GroupInfo: search is null groupid: " + groupId);
                        dismissDialog();
                        return;
                    }

                    // The cover path is the load key, the circle-crop transform makes the image
                    // round, and avatarView is the target.
                    ImageLoader imageLoader = ServiceManager.getInstance().get(ImageLoader.class);
                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    builder.setTag(groupInfo.getCoverPath());
                    DisplayOptions2 transform = new DisplayOptions2();
                    transform.setCircleCrop(true);
                    builder.setTransformation(transform);
                    builder.setTarget(avatarView);
                    ImageOptions imageOptions = builder.build();
                    imageLoader.preloadImage(imageOptions);
                }, throwable -> {
                    // A failed lookup is handled like a missing group: log it and close.
                    Logger.error("ChooseRelationDialog", "GroupInfo: search is null groupid: " + groupId);
                    dismissDialog();
                });
    }

    private void findViews(View view) {
        saveButton = view.findViewById(IdRes.tv_right);
        avatarView = view.findViewById(IdRes.avatar);
        nameInput = view.findViewById(IdRes.et_name);
        clearButton = view.findViewById(IdRes.et_delete);
        addButton = view.findViewById(IdRes.tv_add_done);
    }

    @SuppressLint("CheckResult")
    private void submitName() {
        // Trimming makes "  Ann " and "Ann" the same name for both the empty check and the
        // duplicate check.
        final String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastHelper.getInstance().show(s(), StringIds.str_name_not_null);
            return;
        }
        // The loading state is hidden either in showRepeatNameDialog or after the insert finishes or fails.
        showLoading();
        // 检查重名
        ThreadUtils.getInstance().execute(() -> {
            List<String> names = groupStore.findGroupNames();
            // List.contains matches exactly, so "ann" does not collide with "Ann"; a null or empty
            // name list lets any name through.
            if (!CollectionUtils.isEmpty(names) && names.contains(name)) {
                // This runs on a worker thread, so the prompt is posted to the UI thread through
                // the input view.
                nameInput.post(this::showRepeatNameDialog);
                return;
            }
            // Still on the worker thread; createMember moves its own work to the io scheduler.
            createMember(name);
        });
    }

    /**
     * Upserts a record made of groupId, the name and the stored cover path on the io scheduler; on
     * the main thread it then hides loading, notifies the listener and closes the dialog.
     */
    @SuppressLint("CheckResult")
    private void createMember(final String name) {
        Observable.fromCallable(() -> {
            // An existing group for groupId is required, because its cover path is copied into the
            // record written back.
            GroupInfo group = groupStore.findByGroupId(groupId);
            GroupRecord newInfo = new GroupRecord();
            newInfo.setGroupId(groupId);
            newInfo.setName(name);
            newInfo.setCoverPath(group.getCoverPath());
            groupStore.insertOrUpdate(newInfo);
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(b -> {
            hideLoading();
            if (listener != null) {
                listener.onGroupAdded();
            }
            dismissDialog();
        }, throwable -> {
            // On failure the dialog stays open with the typed name, and the listener is not
            // called.
            Logger.error("ChooseRelationDialog", "save group name failed groupid: " + groupId);
            hideLoading();
        });
    }

    /**
     * 重名提示
     */
    private void showRepeatNameDialog() {
        // Hidden before the s() check, so the loading state from submitName ends even when no
        // prompt is shown.
        hideLoading();
        if (s() == null) {
            return;
        }
        AppUtils.hideSoftKeyboard(s(), nameInput);
        SmartAlbumDialog dialog = new SmartAlbumDialog(s());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Both actions dismiss this prompt first; confirm moves on to showNameNotRepeatDialog and
        // cancel to showCombineDialog.
        dialog.setListener(new SmartAlbumDialog.ActionListener() {
            @Override
            public void onConfirm(boolean dontRemind) {
                dialog.dismiss();
                showNameNotRepeatDialog();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                // 显示合并处理dialog
                showCombineDialog();
            }
        });
        dialog.show();
        // The title uses the field's current text, untrimmed.
        dialog.setTitle(AppUtils.getFormattedString(StringIds.str_child_is_repeat_title, nameInput.getText().toString()));
        dialog.setConfirmText(AppUtils.getString2(StringIds.str_child_is_repeat_confirm));
        dialog.setCancelText(AppUtils.getString2(StringIds.str_child_is_repeat_cancel));
    }

    /**
     * 姓名不能重复dialog
     */
    private void showNameNotRepeatDialog() {
        if (s() == null) {
            return;
        }
        SmartAlbumDialog dialog = new SmartAlbumDialog(s());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Single-action notice: confirm only dismisses, and onCancel does nothing.
        dialog.setListener(new SmartAlbumDialog.ActionListener() {
            @Override
            public void onConfirm(boolean dontRemind) {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        dialog.setTitle(AppUtils.getString2(StringIds.str_child_name_not_repeat));
        dialog.setConfirmText(AppUtils.getString2(StringIds.group_first_time_warm_btn));
        dialog.setCancelText("");
    }

    /**
     * 合并处理dialog
     */
    private void showCombineDialog() {
        if (s() == null) {
            return;
        }
        SmartAlbumDialog dialog = new SmartAlbumDialog(s());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setListener(new SmartAlbumDialog.ActionListener() {
            @Override
            public void onConfirm(boolean dontRemind) {
                // While FaceGroupManager reports it is running, a toast is shown and this prompt
                // stays open.
                if (FaceGroupManager.getInstance().isRunning()) {
                    ToastHelper.getInstance().show(s(), StringIds.group_menu_tip);
                    return;
                }
                // Opening the merge list closes both this prompt and the rename dialog.
                startActivity(new Intent(s(), CombineListActivity.class));
                dialog.dismiss();
                dismissDialog();
            }

            @Override
            public void onCancel() {
                // Only the prompt closes; the rename dialog stays open with the typed name.
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setTitle(AppUtils.getString2(StringIds.str_person_repeat_title));
        dialog.setConfirmText(AppUtils.getString2(StringIds.group_combine_person));
        dialog.setCancelText(AppUtils.getString2(StringIds.str_cancel));
    }

    /**
     * Stores groupId under "group_id", the key initListeners reads when the view is created.
     */
    public static GroupNameDialog newInstance(int groupId) {
        GroupNameDialog personEditDialog = new GroupNameDialog();
        Bundle extra = new Bundle();
        extra.putInt("group_id", groupId);
        personEditDialog.setArguments(extra);
        return personEditDialog;
    }

    /**
     * Only effective without arguments, since initListeners replaces the value whenever a bundle
     * is present.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setListener(OnGroupAddedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before listeners are attached, because initListeners uses the bound
        // views.
        View root = inflater.inflate(LayoutRes.choose_class_or_student_dialog, container, false);
        findViews(root);
        initListeners();
        return root;
    }

    @Override
    protected void onDialogWindowReady(Dialog dialog, Window window) {
        // Each time the window is ready the field is emptied and the group is reloaded, so the
        // avatar shows the current cover.
        super.onDialogWindowReady(dialog, window);
        if (nameInput != null) {
            nameInput.setText("");
        }
        loadGroupInfo();
    }
}
