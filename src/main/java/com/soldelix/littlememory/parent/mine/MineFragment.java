/*
 * Shows the parent's profile page. onViewCreated binds the avatar, nickname and role views, routes
 * the four entry rows to onClick and registers with the default EventBus. showUserInfo reads the
 * current account from DataCenter, requests the avatar through the ImageLoader service with a
 * rounded transformation and a default placeholder, and fills in the texts. The badge on the
 * settings row shows only while the stored new-version state equals 1. It is refreshed when the
 * view is shown and again on each NewVersionEvent. The registration made in onViewCreated is
 * undone only in onDestroy.
 */
package com.soldelix.littlememory.parent.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelix.appcommon.common.CommonWebViewActivity;
import com.soldelix.appcommon.common.SettingActivity;
import com.soldelix.appcommon.ui.download.DownloadListActivity;
import com.soldelix.bizparent.ui.upload.UploadListActivity;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.UriUtils;
import com.soldelix.tonot.uibase.BaseFragment;

import app.cache.common.AccountInfo;
import app.base.common.core.event.NewVersionEvent;
import app.base.common.core.analytics.Analytics;
import app.base.display.AppUtils;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView rolesView;
    private View uploadView;
    private View downloadView;
    private View helpView;
    private View settingView;
    /**
     * Badge on the settings row; it is VISIBLE only while the stored new-version state is 1,
     * otherwise GONE.
     */
    private ImageView settingTipsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register call in onViewCreated; the fragment instance can create
        // its view more than once before reaching onDestroy, so it stays registered across those
        // views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The context is read once and used for every intent below; the ids matched are the four
        // rows given this listener in onViewCreated.
        Context context = getContext();
        switch (v.getId()) {
            // 上传
            case R.id.upload:
                Intent uploadIntent = new Intent(context, UploadListActivity.class);
                startActivity(uploadIntent);
                break;

            // 下载
            case R.id.download:
                Intent downloadIntent = new Intent(context, DownloadListActivity.class);
                startActivity(downloadIntent);
                break;
            // 客服
            case R.id.help:
                // A help click is first reported to analytics as a map holding the event name, the
                // OS version in value0 and the app version name in value1; only then does the
                // feedback text page open.
                Map<String, String> map = new HashMap<>();
                map.put("event", "myPapeHelp_click");
                map.put("value0", AppUtils.getOsVersion());
                map.put("value1", AppUtils.getVersionName(getContext()));
                Analytics.report(map);
                Intent intent = CommonWebViewActivity.newTextIntent(context, "feedback");
                startActivity(intent);
                break;

            // 设置界面
            case R.id.setting:
                Intent settingIntent = new Intent(context, SettingActivity.class);
                startActivity(settingIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Delivered on the main thread because refreshSettingTips creates a Handler and changes a
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewVersionEvent event) {
        refreshSettingTips();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarView = view.findViewById(R.id.iv_avatar);
        nicknameView = view.findViewById(R.id.tv_nickname);
        rolesView = view.findViewById(R.id.tv_roles);
        uploadView = view.findViewById(R.id.upload);
        downloadView = view.findViewById(R.id.download);
        helpView = view.findViewById(R.id.help);
        settingView = view.findViewById(R.id.setting);
        settingTipsView = view.findViewById(R.id.iv_setting_tips);

        uploadView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        // Needed because onViewCreated can run again on an instance that is still registered;
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after all views are bound, since showUserInfo writes into them.
        showUserInfo();
    }

    /**
     * 刷新设置提示
     */
    private void refreshSettingTips() {
        // The check runs 500 ms later on a Handler bound to the calling thread's looper; the flag
        // is read inside the callback, so it reflects the stored value at that moment, not at the
        // call.
        new Handler().postDelayed(() -> {
            int newVersionFlag = DataCenter.getAccountStorage().getSettings().getNewVersionState();
            // Only the exact value 1 counts as a new version; any other value, for example 0 or 2,
            // hides the badge.
            boolean isNewVersion = newVersionFlag == 1;
            settingTipsView.setVisibility(isNewVersion ? View.VISIBLE : View.GONE);
        }, 500L);
    }

    private void showUserInfo() {
        // Precondition: an account must already be loaded, since its avatar URL and nickname are
        // read without a null check.
        AccountInfo accountInfo = DataCenter.getInstance().getAccount();
        ImageLoader imageManager = ServiceManager.getInstance().get(ImageLoader.class);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // The parsed avatar URI goes into the request as its tag, and ic_avatar_default is set as
        // the placeholder.
        builder.setTag(UriUtils.parse(accountInfo.getAvatarUrl()));
        builder.setPlaceholderResId(R.drawable.ic_avatar_default);

        DisplayOptions2 displayOptions = new DisplayOptions2();
        // Corner radius 8 is applied through the transformation attached to the builder before the
        // target is set.
        displayOptions.setRadius(8.0F);
        builder.setTransformation(displayOptions);
        builder.setTarget(avatarView);
        imageManager.preloadImage(builder.build());

        nicknameView.setText(accountInfo.getNickname());
        // The role label is always the fixed parent string resource; no role is taken from the
        // account.
        rolesView.setText(AppUtils.getString2(R.string.mine_parent));
        // The badge is also refreshed on every view creation, not only when a NewVersionEvent
        // arrives.
        refreshSettingTips();
    }
}
