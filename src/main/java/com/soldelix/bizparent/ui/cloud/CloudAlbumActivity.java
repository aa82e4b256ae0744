/*
 * Lets the user pick cloud albums, create a new album, and return the chosen album ids to the
 * caller. On start it reads a JSON id list and a source code from the intent and asks the
 * presenter to load albums. The albums appear in a list whose header holds the create form. The
 * presenter owns the selection list: item taps toggle entries in it and the adapter reads it to
 * draw each row. Confirming either finishes at once or first asks through a dialog whether to
 * save, then returns the ids as JSON together with a save flag.
 */
package com.soldelix.bizparent.ui.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.dialog.SmartAlbumDialog;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.base.display.AppUtils;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringIds;
import app.cloud.storage.CloudContact;

import java.util.ArrayList;
import java.util.List;

public class CloudAlbumActivity extends PresenterActivity<CloudAlbumPresenter> implements CloudAlbumView {

    private TextView confirmButton;
    private RecyclerView recyclerView;
    private CloudAlbumAdapter adapter;
    private EditText albumNameInput;
    /**
     * Launch source read in initData with a default of 0; it decides how the confirm button
     * finishes the screen.
     */
    private int fromType;

    /**
     * Builds the list header with a name field and a create button; recyclerView must already be
     * set in initViews, because the inflater takes layout parameters from its parent without
     * attaching the view.
     */
    private View createHeaderView() {
        View view = getLayoutInflater().inflate(LayoutRes.cloud_album_header, (ViewGroup) recyclerView.getParent(), false);
        albumNameInput = view.findViewById(IdRes.et_create);
        TextView createButton = view.findViewById(IdRes.tv_create);
        createButton.setOnClickListener(v -> {
            // Only an empty string is rejected, so a name made of spaces is still sent; the
            // loading indicator shown here is dismissed by onAlbumCreated or onCreateFailed.
            if (TextUtils.isEmpty(albumNameInput.getText().toString())) {
                ToastHelper.getInstance().show(CloudAlbumActivity.this, StringIds.not_album_name);
                return;
            }
            showDefaultLoading();
            presenter.createCloudAlbum(albumNameInput.getText().toString());
        });
        return view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutRes.activity_cloud_album);
        initToolbar();
        recyclerView = findViewById(IdRes.recycler_view);
        confirmButton = findViewById(IdRes.tv_confirm);
    }

    /**
     * Collects the ids of the selected albums in selection order and keeps each id once, so
     * selected ids a, b, a give ["a","b"]; the list is returned as a JSON string under "cloud_id"
     * and the flag under "szve", with RESULT_OK.
     */
    void finishWithResult(boolean shouldSave) {
        List<String> cloudIdList = new ArrayList<>();
        for (CloudContact album : presenter.getSelectedAlbums()) {
            if (!cloudIdList.contains(album.getId())) {
                cloudIdList.add(album.getId());
            }
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("cloud_id", GsonUtils.getGson().toJson(cloudIdList));
        resultIntent.putExtra("szve", shouldSave);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected CloudAlbumPresenter createPresenter() {
        return new CloudAlbumPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(StringIds.relation_album);
        // The caller's JSON id list, in the same format this screen returns; it may be null or
        // empty, and then nothing is preselected.
        String cloudId = getIntent().getStringExtra("cloud_id");
        confirmButton.setOnClickListener(v -> {
            // fromType is read further down but only used on a click, so it is always set by then;
            // 3 returns without saving, 2 returns with saving, and any other value, including the
            // default 0, asks through the dialog.
            if (fromType == 3) {
                finishWithResult(false);
            } else if (fromType == 2) {
                finishWithResult(true);
            } else {
                SmartAlbumDialog dialog = new SmartAlbumDialog(CloudAlbumActivity.this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.setListener(new CloudAlbumSelectionListener(CloudAlbumActivity.this));
                dialog.show();
                dialog.setTitle(AppUtils.getString2(StringIds.cloud_album_title));
                dialog.setDescription(AppUtils.getString2(StringIds.cloud_album_desc));
                dialog.setCancelText(AppUtils.getString2(StringIds.cloud_album_not_save));
                dialog.setConfirmText(AppUtils.getString2(StringIds.cloud_album_save));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CloudAlbumAdapter(new ArrayList<>(), presenter);
        // A tap toggles the album in the presenter's selection, judged by CloudContact equality;
        // the row refresh adds the header count because the header takes the first adapter slot,
        // so data position 0 is adapter position 1.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            CloudContact album = adapter.getData().get(position);
            if (presenter.getSelectedAlbums().contains(album)) {
                presenter.getSelectedAlbums().remove(album);
            } else {
                presenter.getSelectedAlbums().add(album);
            }
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        });
        recyclerView.setAdapter(adapter);
        adapter.setHeaderView(createHeaderView());
        fromType = getIntent().getIntExtra("from", 0);
        // Stays visible until the presenter answers through onAlbumsLoaded or onLoadFail.
        showDefaultLoading();
        presenter.loadCloudAlbums(cloudId);
    }

    @Override
    public void onAlbumsLoaded(List<CloudContact> albums) {
        dismissLoading();
        adapter.setNewData(albums);
    }

    @Override
    public void onLoadFail() {
        dismissLoading();
        ToastHelper.getInstance().show(this, StringIds.cloud_album_fail);
    }

    @Override
    public void onAlbumCreated(CloudContact album) {
        ToastHelper.getInstance().show(this, StringIds.cloud_album_create_success);
        dismissLoading();
        // A new album is selected at once and put first in the data, just below the header, so its
        // adapter position equals the header count, which is 1 with the single header.
        if (album != null) {
            presenter.getSelectedAlbums().add(album);
            adapter.getData().add(0, album);
            adapter.notifyItemInserted(adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void onCreateFailed() {
        dismissLoading();
        ToastHelper.getInstance().show(this, StringIds.create_error);
    }

    /**
     * cloudId is a JSON array of ids to preselect, and from picks how confirm finishes: 3 returns
     * without saving, 2 returns with saving, anything else asks the user.
     */
    public static Intent createIntent(Context context, String cloudId, int from) {
        Intent intent = new Intent(context, CloudAlbumActivity.class);
        intent.putExtra("cloud_id", cloudId);
        intent.putExtra("from", from);
        return intent;
    }
}
