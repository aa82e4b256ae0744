/*
 * Hosts ChooseImageFragment for picking images and passes the selection in and out through
 * ItemRepository rather than intent extras. The two factory methods store the earlier selection
 * and set the mode extras, and initData copies those into the fragment's arguments. The fragment
 * reports back through the listener: finish returns RESULT_OK with the selection left in
 * ItemRepository, publish opens HomePublishActivity, and the other two actions only show a toast.
 */
package com.soldelix.bizparent.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.applib.res.R;
import com.soldelix.libphoto.ChooseImageFragment;
import com.soldelix.libphoto.ChooseImageListener;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.util.ItemRepository;
import com.soldelix.tonot.uibase.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseImageActivity extends ToolbarActivity implements ChooseImageListener {
    /**
     * These keys name both the intent extras and the fragment arguments.
     */
    private static final String INTENT_BUNDLE_TYPE = "to";
    private static final String INTENT_BUNDLE_MEDIA = "media";
    private static final String INTENT_MAX_SELECT = "max";

    /**
     * Media mode with a caller-given type. The max extra is not set, so initData falls back to 30.
     */
    public static Intent createIntent(Context context, ArrayList<String> selects, int to) {
        Intent intent = new Intent(context, ChooseImageActivity.class);
        ItemRepository.setItems(selects);
        intent.putExtra(INTENT_BUNDLE_MEDIA, true);
        intent.putExtra(INTENT_BUNDLE_TYPE, to);
        return intent;
    }

    /**
     * Fixed type 2 with a caller-given selection limit; media stays false.
     */
    public static Intent createMaxIntent(Context context, ArrayList<String> selects, int max) {
        Intent intent = new Intent(context, ChooseImageActivity.class);
        ItemRepository.setItems(selects);
        intent.putExtra(INTENT_MAX_SELECT, max);
        intent.putExtra(INTENT_BUNDLE_TYPE, 2);
        return intent;
    }

    /**
     * The result is read from ItemRepository, where onFinishClick stored it.
     */
    public static ArrayList<String> getPaths(Intent intent) {
        return ItemRepository.getItems();
    }

    @Override
    public void onTiledPhotoClick(List<String> selects) {
        ToastHelper.getInstance().show(this, R.string.not_finish_toast);
    }

    @Override
    public void onGalleryClick(List<String> selects) {
        ToastHelper.getInstance().show(this, R.string.not_finish_toast);
    }

    @Override
    public void onFinishClick(List<String> selects) {
        // The intent carries no data; the selection goes into ItemRepository before the result is
        // set.
        Intent intent = new Intent();
        ItemRepository.setItems(selects);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPublishClick(List<String> selects) {
        // An empty selection only shows a toast. Otherwise a copy of the list is passed on, and
        // this screen closes.
        if (selects.size() != 0) {
            startActivity(HomePublishActivity.createIntent(this, new ArrayList<>(selects)));
            finish();
        } else {
            ToastHelper.getInstance().show(this, R.string.publish_choose_empty);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        boolean isMedia = getIntent().getBooleanExtra(INTENT_BUNDLE_MEDIA, false);
        int maxSelect = getIntent().getIntExtra(INTENT_MAX_SELECT, 30);//默认30张
        int type = getIntent().getIntExtra(INTENT_BUNDLE_TYPE, 0);
        // If a fragment is already attached to the container, as after the activity is recreated,
        // it is kept and no second one is added.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_local);
        if (fragment != null) {
            return;
        }
        Bundle arguments = new Bundle();
        fragment = new ChooseImageFragment();
        arguments.putBoolean(INTENT_BUNDLE_MEDIA, isMedia);
        arguments.putInt(INTENT_MAX_SELECT, maxSelect);
        arguments.putInt(INTENT_BUNDLE_TYPE, type);
        fragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_local, fragment);
        transaction.commit();
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        setContentView(R.layout.activity_choose_image);
    }
}
