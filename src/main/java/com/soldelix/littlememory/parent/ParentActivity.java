/*
 * Hosts the home screen: a four-page pager with swiping turned off, driven by four tab labels,
 * plus a first-run chain of overlays. initData starts the chain. While storage permission has not
 * been recorded, a blocking overlay asks for it. Once it is granted, checkAlbumSetup shows an
 * album chooser whose paths come from the presenter through showPathChoices, and this stays until
 * a selection is saved. When setup already exists, the screen instead checks for a newer version
 * and syncs cloud album records into local DAOs off the main thread. Back presses go first to the
 * visible fragment, then need a second press within two seconds to send the app home.
 */
package com.soldelix.littlememory.parent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soldelix.appcommon.ui.path.ChooseAlbumAdapter;
import com.soldelix.bizgroup.model.ChoosePathItem;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.bizparent.ui.group.GroupFragment;
import com.soldelix.littlememory.R;
import com.soldelix.littlememory.parent.mine.MineFragment;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.EntityService;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.BackPressHandler;
import com.soldelix.tonot.uibase.activity.PresenterActivity;
import com.soldelix.tonot.uibase.helper.NetworkChangeReceiver;
import com.soldelix.tonot.uibase.helper.SwipeTouchListener;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.soldelix.tonot.uibase.widget.EnablableViewPager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.yanzhenjie.permission.AndPermission;

import org.greenrobot.eventbus.EventBus;

import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;
import app.cloud.storage.CloudDao;
import app.cloud.storage.CloudRelationDao;
import app.face.cluster.FaceGroupManager;
import app.base.common.core.event.AlbumSetupEvent;
import app.lib.common.base.event.MenuTouchEvent;
import app.base.common.core.event.NewVersionEvent;
import app.base.common.core.analytics.Analytics;
import app.base.display.AppUtils;
import app.update.UpdateDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Route(path = "/app/home")
public class ParentActivity extends PresenterActivity<ParentPresenter> implements PathChoiceView {
    /**
     * Page index 0 to 3 here is the same index used by fragments, menuTextView and onTabClicked,
     * so all three must stay in that order.
     */
    private EnablableViewPager mainPager;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Filled once in initViews, before the adapter is set. TabPagerAdapter and onBackPressed read
     * it by page index, so its length is the page count.
     */
    private Fragment[] fragments = new Fragment[4];
    private List<TextView> menuTextView;
    private View menuView;
    /**
     * Holds whichever first-run overlay is inflated at the moment, permission or album chooser. A
     * newly shown overlay overwrites the earlier one in this field, and removeOverlayView clears
     * it.
     */
    private View overlayView;
    private ImageView ivAlbumNewIcon;
    private RecyclerView recyclerView;
    /**
     * Stays null until showPathChoices receives a non-empty path list, which is why the OK button
     * checks for null.
     */
    private ChooseAlbumAdapter chooseAlbumAdapter;
    /**
     * True for two seconds after a first unhandled back press; a second press inside that window
     * sends the user to the home screen.
     */
    private boolean backPressed;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_parent);
        mainPager = findViewById(R.id.vp_main_pages);
        // Paging by swipe is off; pages change only through the tab labels and the album label's
        // swipe-back callback.
        mainPager.setCanScroll(false);
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                com.winom.olog.b_2.b("ParentActivity", "onPageSelected position: %d", position);
                // Keeps the label highlight in step with the page, whichever way the page was
                // changed.
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Fragments are built before the adapter so getItem only indexes into the array.
        // createTabFragment returns fragments the FragmentManager has restored, so the array
        // points at the instances actually on screen.
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = this.createTabFragment(i);
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        mainPager.setAdapter(adapter);
        // A limit of 4 with four pages keeps every tab fragment alive while switching between
        // them.
        mainPager.setOffscreenPageLimit(4);
        TextView tvAlbum = findViewById(R.id.tv_album);
        menuView = findViewById(R.id.menu_view);
        menuView.setOnClickListener(v -> openEditList(v));
        TextView tvTool = findViewById(R.id.tv_tool);
        TextView tvMe = findViewById(R.id.tv_me);
        TextView tvMemory = findViewById(R.id.tv_memory);
        ivAlbumNewIcon = findViewById(R.id.iv_album_new);
        tvAlbum.setOnClickListener(this::onTabClicked);
        tvTool.setOnClickListener(this::onTabClicked);
        tvMe.setOnClickListener(this::onTabClicked);
        tvMemory.setOnClickListener(this::onTabClicked);
        // Added in page order (album 0, memory 1, tool 2, me 3) so updateTabSelection can
        // highlight label i for page i.
        menuTextView = new ArrayList<>();
        menuTextView.add(tvAlbum);
        menuTextView.add(tvMemory);
        menuTextView.add(tvTool);
        menuTextView.add(tvMe);

        // On the album label, a swipe-open gesture posts MenuTouchEvent to EventBus subscribers,
        // and a swipe-back gesture returns the pager to page 0.
        tvAlbum.setOnTouchListener(new SwipeTouchListener(this, new SwipeTouchListener.SwipeCallback() {
            @Override
            public void onSwipeOpen() {
                EventBus.getDefault().post(new MenuTouchEvent());
            }

            @Override
            public void onSwipeBack() {
                mainPager.setCurrentItem(0);
            }
        }));
        // Selects page 0 without animation and marks its label directly, instead of relying on the
        // page listener to fire for the initial page.
        onTabClicked(tvAlbum);
        updateTabSelection(0);
    }

    /**
     * Serves the prebuilt fragments array. FragmentPagerAdapter only asks getItem for a position
     * when no fragment carrying its tag is already in the FragmentManager.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }

    private void openEditList(View v) {
        ARouter.getInstance().build("/biz/editList").navigation(this);
    }

    private void onTabClicked(View v) {
        // 对应布局里 vp_main_pages 的页面顺序
        int position = 0;
        switch (v.getId()) {
            case R.id.tv_album:
                position = 0;
                break;
            case R.id.tv_memory:
                position = 1;
                break;
            case R.id.tv_tool:
                position = 2;
                break;
            case R.id.tv_me:
                position = 3;
                break;
        }
        // false jumps straight to the page with no scroll animation; a view id the switch does not
        // match arrives here with position 0, the album page.
        mainPager.setCurrentItem(position, false);
    }

    /**
     * Needs mainPager to be assigned already, since its id is part of the tag. The tag follows
     * FragmentPagerAdapter's own naming, android:switcher:<pager id>:<position>, so after
     * recreation the restored fragment is returned instead of a duplicate; page 2 of a pager with
     * id 42 is looked up as android:switcher:42:2. Any position other than 1 to 3 gets a
     * GroupFragment.
     */
    private Fragment createTabFragment(int position) {
        //获取已存在的fragment
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mainPager.getId() + ":" + position);
        if (null != fragment) {
            return fragment;
        }

        switch (position) {
            case 1:
                return new com.soldelix.littlememory.parent.ui.clazz.ClassProgramFragment();
            case 2:
                return new com.soldelix.littlememory.parent.ui.tool.ToolFragment();
            case 3:
                return new MineFragment();
            case 0:
            default:
                return new GroupFragment();
        }
    }

    /**
     * Marks only the label at position as selected and clears the others; a position outside 0 to
     * 3 clears all four.
     */
    private void updateTabSelection(int position) {
        for (int i = 0; i < menuTextView.size(); i++) {
            TextView tv = menuTextView.get(i);
            if (null != tv) {
                tv.setSelected(i == position);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        // Starts the first-run chain: permission overlay, then album chooser, then version check
        // and cloud sync.
        checkStoragePermission();
    }

    private void checkStoragePermission() {
        // Flag 3 in the sync manager is set only by markStoragePermissionGranted. While it is
        // unset, the overlay is inflated even if the system permission is already granted, and the
        // Start button then just records it without prompting.
        if (!DataCenter.getSyncManager().getBoolean(3, false)) {
            ViewStub stub = (ViewStub) findViewById(R.id.permission_stub);
            stub.setLayoutResource(R.layout.layout_group_permission);
            overlayView = stub.inflate();
            // The empty click listener makes the overlay swallow taps, so the tabs underneath
            // cannot be used until permission is handled.
            overlayView.setOnClickListener(v -> {
                // no op
            });
            TextView tvStart = overlayView.findViewById(R.id.start);
            tvStart.setOnClickListener(v -> {
                if (AndPermission.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The overlay must be removed before checkAlbumSetup runs. checkAlbumSetup may
                    // assign the album chooser to overlayView, and removing afterwards would take
                    // away the chooser instead.
                    markStoragePermissionGranted();
                    removeOverlayView();
                    checkAlbumSetup();
                    return;
                }
                // If the runtime request is denied, a dialog offers to open the app's settings
                // screen with request code 109, and onActivityResult rechecks the permission when
                // the user comes back.
                AndPermission.with(this)
                        .runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(data -> {
                            removeOverlayView();
                            markStoragePermissionGranted();
                            checkAlbumSetup();
                        })
                        .onDenied(deniedData -> new AlertDialog.Builder(this)
                                .setTitle(R.string.home_permission_title)
                                .setNegativeButton(R.string.str_cancel, (dialog, which) -> dialog.dismiss())
                                .setPositiveButton(R.string.audio_permission_confim, (dialog, which) -> {
                                    AndPermission.with(this).runtime().setting()
                                            .start(109);
                                    dialog.dismiss();
                                })
                                .show())
                        .start();
            });
        } else {
            checkAlbumSetup();
        }
    }

    private void checkAlbumSetup() {
        // Config key 1 holds the JSON of the chosen album paths; null or empty means album setup
        // has not been done.
        String configValue = StorageManager.getInstance().getGroupConfigDao().getConfigValue(1, null);
        if (TextUtils.isEmpty(configValue)) {
            ViewStub stub = (ViewStub) findViewById(R.id.choose_album);
            stub.setLayoutResource(R.layout.layout_choose_album);
            overlayView = stub.inflate();
            // Swallows taps the same way the permission overlay does.
            overlayView.setOnClickListener(v -> {
                // do nothing
            });
            recyclerView = overlayView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The loading indicator is dismissed in showPathChoices, which the presenter calls on
            // the main thread on both success and failure.
            showDefaultLoading();
            presenter.loadAlbumPaths();
            TextView tvOk = overlayView.findViewById(R.id.tv_ok);
            tvOk.setOnClickListener(v -> {
                // Null while the paths have not arrived yet, or when they came back empty.
                if (null == chooseAlbumAdapter) {
                    com.winom.olog.b_2.b("ParentActivity", " click load album null");
                    return;
                }
                if (CollectionUtils.isEmpty(chooseAlbumAdapter.getSelectedItems())) {
                    ToastHelper.getInstance().show(ParentActivity.this, R.string.min_album);
                    return;
                }
                // The selection is copied and serialized with Gson under key 1. The next launch
                // therefore skips the chooser and goes straight to the version check and cloud
                // sync, which this launch does not run.
                ArrayList<ChoosePathItem> paths = new ArrayList<>(chooseAlbumAdapter.getSelectedItems());
                StorageManager.getInstance().getGroupConfigDao().setConfigValue(1, GsonUtils.getGson().toJson(paths));
                ToastHelper.getInstance().show(ParentActivity.this, R.string.complete_setup);
                EventBus.getDefault().post(new AlbumSetupEvent());
                Analytics.track("begin");
                // The overlay is removed 500 ms after the completion toast is posted.
                v.postDelayed(this::removeOverlayView, 500);
            });
        } else {
            checkNewVersion();
            loadCloudAlbums();
        }
    }

    @Override
    public void showPathChoices(List<ChoosePathItem> path, List<ChoosePathItem> invalidPath) {
        // Dismisses loading before the early returns, so the spinner goes away even when no
        // chooser overlay exists or no paths were found. In those cases chooseAlbumAdapter stays
        // null.
        dismissLoading();
        if (recyclerView == null) {
            return;
        }
        if (CollectionUtils.isEmpty(path)) {
            return;
        }
        chooseAlbumAdapter = new ChooseAlbumAdapter(path, invalidPath);
        // A click toggles every item whose path name contains the clicked path name as a
        // substring. For example, clicking /DCIM while it is unselected also selects /DCIM/Camera
        // and /DCIM/Screenshots, and clicking it again deselects all three.
        chooseAlbumAdapter.setOnItemClickListener((adapter, view, position) -> {
            ChoosePathItem selectedItem = chooseAlbumAdapter.getData().get(position);
            String itemPath = selectedItem.getPathName();
            if (chooseAlbumAdapter.getSelectedItems().contains(selectedItem)) {
                for (int i = 0; i < chooseAlbumAdapter.getData().size(); i++) {
                    ChoosePathItem item = chooseAlbumAdapter.getData().get(i);
                    if (item.getPathName().contains(itemPath)) {
                        chooseAlbumAdapter.getSelectedItems().remove(item);
                        // With a payload, RecyclerView rebinds only this row as a partial update
                        // rather than a full rebind.
                        chooseAlbumAdapter.notifyItemChanged(i, "payload");
                    }
                }
            } else {
                for (int i = 0; i < chooseAlbumAdapter.getData().size(); i++) {
                    ChoosePathItem item = chooseAlbumAdapter.getData().get(i);
                    if (item.getPathName().contains(itemPath)) {
                        // This check stops an item from being added twice when it was already
                        // selected on its own.
                        if (!chooseAlbumAdapter.getSelectedItems().contains(item)) {
                            chooseAlbumAdapter.getSelectedItems().add(item);
                            chooseAlbumAdapter.notifyItemChanged(i, "payload");
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(chooseAlbumAdapter);
        chooseAlbumAdapter.notifyDataSetChanged();
    }

    @Override
    protected ParentPresenter createPresenter() {
        return new ParentPresenter(this);
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 109 is the request code used when the denial dialog opens the settings screen. If the
        // user returns without granting, nothing changes and the overlay stays for another try.
        if (requestCode == 109) {
            if (!AndPermission.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return;
            }
            removeOverlayView();
            markStoragePermissionGranted();
            checkAlbumSetup();
        }
    }

    @Override
    public void onBackPressed() {
        // The visible fragment gets the first chance; if it reports the press as handled, nothing
        // else happens.
        if (fragments[mainPager.getCurrentItem()] instanceof BackPressHandler) {
            if (((BackPressHandler) fragments[mainPager.getCurrentItem()]).handleBackPressed()) {
                return;
            }
        }
        // Two presses within 2000 ms are needed to leave. A press at 0 s shows the toast and a
        // press at 1.5 s goes home. A press at 2.5 s shows the toast again, because the delayed
        // reset has already cleared the flag.
        if (!backPressed) {
            // 退出app
            ToastHelper.getInstance().show(this, R.string.exit_confirm);
            backPressed = true;
            ThreadUtils.getInstance().runDelayed(() -> backPressed = false, 2000);
            return;
        }
        // Starting the home launcher moves the app to the background instead of finishing this
        // activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        this.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the face grouping manager along with this screen, then unregisters the receiver
        // registered in initData.
        FaceGroupManager.getInstance().stop();
        if (null != networkReceiver) {
            this.unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Syncs the server's cloud album list into the local photo DAO. There is no observeOn, so the
     * response handler and all its DAO writes run on an io thread; only the failure toast is moved
     * to the main thread.
     */
    @SuppressLint("CheckResult")
    public void loadCloudAlbums() {
        AppDataHub.getInstance().getGroupDao();
        CloudDao cloudDao = AppDataHub.getInstance().getPhotoDao();
        CloudRelationDao relationDao = AppDataHub.getInstance().getAlbumDao();

        TimelineService timelineService = RetrofitClient.instance().createApiService(TimelineService.class);
        TimelineService.LoadCloudRequest request = new TimelineService.LoadCloudRequest();
        request.c = false;
        timelineService.myCloud(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(response -> {
                    // A null response or null data leaves local records untouched, while an empty
                    // list deletes every local cloud album.
                    if (response == null) {
                        return;
                    }
                    if (response.data != null) {
                        if (CollectionUtils.isEmpty(response.data)) {
                            // clear cloud albums
                            cloudDao.deleteAll();
                            return;
                        }
                        // Local entries that the response list does not contain are deleted first.
                        // Then every response item is saved from its n, id, c and m fields.
                        List<CloudContact> cloudContacts = cloudDao.findAll();
                        for (CloudContact cloudContact : cloudContacts) {
                            if (null != cloudContact) {
                                if (!response.data.contains(cloudContact)) {
                                    cloudDao.deleteById(cloudContact.getId());
                                }
                            }
                        }
                        // Collects every id from the response; relationDao.deleteNotIn then
                        // removes album relations pointing at any other id.
                        Set<String> cloudContactIds = new HashSet<>();
                        for (TimelineService.CloudResponse.CloudItem item : response.data) {
                            CloudContact cloudContact = new CloudContact();
                            cloudContact.setName(item.n);
                            cloudContact.setId(item.id);
                            cloudContact.setCreatePerson(item.c);
                            cloudContact.setMember(item.m);
                            cloudDao.save(cloudContact);
                            cloudContactIds.add(item.id);
                        }
                        // 清除不需要的关联关系
                        relationDao.deleteNotIn(cloudContactIds);
                    }
                }, e -> runOnUiThread(() -> {
                    ToastHelper.getInstance().show(this, R.string.cloud_album_fail);
                }));
    }

    /**
     * Compares the server's versionName, parsed as a double, with this app's version code. A parse
     * failure or network error goes to the empty error consumer and is dropped.
     */
    @SuppressLint("CheckResult")
    private void checkNewVersion() {
        RetrofitClient
                .instance()
                .createApiService(EntityService.class)
                .getNewVersion()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // For example, versionName 13 against version code 12 counts as newer.
                    // NewVersionEvent is posted even when the dialog is then suppressed.
                    if (Double.parseDouble(response.versionName) > AppUtils.getVersionCode(this)) {
                        EventBus.getDefault().post(new NewVersionEvent());
                        // The dialog appears when no version was ignored (0) or the ignored
                        // version is below the server's. An ignored 13 with server 13 shows
                        // nothing, while server 14 shows it again.
                        if (DataCenter.getAccountStorage().getSettings().getIgnoredUpdateVersion() == 0
                                || (DataCenter.getAccountStorage().getSettings().getIgnoredUpdateVersion() < Double.parseDouble(response.versionName))) {
                            UpdateDialog updateDialog = new UpdateDialog(this, R.style.MyDialogStyle, response);
                            updateDialog.setCanceledOnTouchOutside(false);
                            updateDialog.setCancelable(false);
                            updateDialog.show();
                            if (DataCenter.getAccountStorage().getSettings().getNewVersionState() != 2) {
                                DataCenter.getAccountStorage().getSettings().setNewVersionState(1);
                            }
                            try {
                                // On a 1080-pixel-wide screen this gives a 918-pixel dialog, with
                                // height wrapping its content.
                                updateDialog.getWindow().setLayout((int)(AppUtils.getScreenWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, io.reactivex.internal.functions.Functions.emptyConsumer());
    }

    /**
     * Detaches the inflated overlay from the parent the ViewStub put it in and clears the field,
     * so a second call does nothing.
     */
    private void removeOverlayView() {
        if (null != overlayView) {
            ViewGroup decorView = (ViewGroup) overlayView.getParent();
            decorView.removeView(overlayView);
            overlayView = null;
        }
    }

    /**
     * save persists the flag, so later launches skip the permission overlay.
     */
    private void markStoragePermissionGranted() {
        DataCenter.getSyncManager().put(3, true);
        DataCenter.getSyncManager().save();
    }


    /**
     * Shows or hides the album label's new marker; a null argument throws when it is unboxed.
     */
    public void setAlbumNewVisible(Boolean album) {
        ivAlbumNewIcon.setVisibility(album?View.VISIBLE:View.GONE);
    }
}
