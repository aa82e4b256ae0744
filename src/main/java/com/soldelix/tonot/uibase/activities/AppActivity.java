/*
 * Base activity that sets up a shared toolbar, manages a reusable loading dialog and the
 * full-screen status bar flags, and passes each lifecycle callback, with the class's simple name,
 * to b_2.c. onCreate first checks whether DataCenter is initialized. If it is not and the check is
 * enabled, it relaunches the app's launch entry and finishes; otherwise it runs onCreateData and
 * then onInitView. Every toolbar helper does nothing while toolbar is null, so initToolbar must
 * run before they take effect.
 */
package com.soldelix.tonot.uibase.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import lib.shared.core.R;
import app.base.display.AppProperties;
import app.base.display.AppUtils;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.widget.LoadingDialog;

public abstract class AppActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * Null until hiddenStatusBar or showStatusBar is first called; onSaveInstanceState writes it
     * only when it is non-null.
     */
    private Boolean statusBarShown = null;
    private String className;
    private LoadingDialog loadingDialog;

    /**
     * Null-safe static wrapper; a null activity is ignored.
     */
    public static void hiddenStatusBar(AppActivity activity) {
        if (null != activity) {
            activity.hiddenStatusBar();
        }
    }

    public static void showStatusBar(AppActivity activity) {
        if (null != activity) {
            activity.showStatusBar();
        }
    }

    public void hiddenStatusBar() {
        statusBarShown = false;
        // Adding FULLSCREEN and clearing FORCE_NOT_FULLSCREEN together hides the status bar;
        // showStatusBar applies the exact inverse.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void showStatusBar() {
        statusBarShown = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * 工具栏
     */
    protected Toolbar toolbar;
    /**
     * 右边的文本按钮
     */
    TextView actionTextView;

    protected void initToolbar() {
        // Looks up tool_bar in the current content view, so this must follow setContentView. If
        // the view is absent, every toolbar helper below stays a no-op.
        toolbar = findViewById(R.id.tool_bar);
        if (toolbar == null) {
            return;
        }
        // 设置导航按钮后的内容起始间距
        toolbar.setContentInsetStartWithNavigation((int) AppUtils.getDimen(R.dimen.default_app_bar));
        // 设置标题栏文字样式
        toolbar.setTitleTextAppearance(this, R.style.ToolbarTitle);
        toolbar.setSubtitleTextAppearance(this, R.style.ToolbarSubtitle);

        // 设置Toolbar
        // 左边返回按钮点击
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // 右边菜单点击
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationIcon(R.drawable.vd_home_black);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.vd_menu_black));
        // 设置 OverflowMenu 的菜单监听
        toolbar.setMenuCallbacks(new MenuPresenter.Callback() {
            @Override
            public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {

            }

            @Override
            public boolean onOpenSubMenu(MenuBuilder subMenuBuilder) {
                return false;
            }
        }, new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return false;
            }

            /**
             * 菜单模式改变
             * @param menu 菜单
             */
            @Override
            public void onMenuModeChange(MenuBuilder menu) {
                // Forwards menu mode changes to the onToolbarMenuChanged hook; it is the only
                // callback in these two that does anything.
                onToolbarMenuChanged(menu);
            }
        });
    }

    protected void setToolbarMenu(int menuId) {
        if (toolbar != null) {
            // Clearing first makes repeated calls replace the menu rather than append the new
            // items to the old ones.
            toolbar.getMenu().clear();
            toolbar.inflateMenu(menuId);
        }
    }

    protected void onToolbarMenuChanged(MenuBuilder menu) {
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 右边 icon 的点击事件
     * @param view the right icon
     */
    protected void onRightIconClick(View view) {

    }

    /**
     * 右边文本按钮点击事件
     * @param view the clicked text view
     */
    protected void onRightTextClick(View view) {

    }

    /**
     * 是否检查需要重启应用。需要重启时会重新启动应用并结束本页面。
     *
     * @return 是否检查重启，默认为 true
     */
    protected boolean isRestartCheckEnabled() {
        // Returning false skips the DataCenter check in onCreate, so the two hooks run even when
        // DataCenter is not initialized.
        return true;
    }

    protected void onCreateData(Bundle savedInstanceState) {
    }

    protected void onInitView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed once, so every lifecycle callback passes the same simple name to b_2.c.
        className = getClass().getSimpleName();
        com.winom.olog.b_2.c("AppActivity", "%s onCreate", className);
        // 判断是否需要重启
        if (isRestartCheckEnabled() && !DataCenter.getInstance().isInitialized()) {
            // 重新启动应用
            Context context = AppProperties.getInstance().getContext();
            // getLaunchIntentForPackage may return null; then no relaunch is started, but the
            // activity still finishes.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (null != intent) {
                // The intent is started from a Context taken from AppProperties rather than from
                // this activity. Starting an activity from a non-activity context requires
                // NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // This path finishes without calling onCreateData or onInitView, so subclasses cannot
            // count on those hooks having run.
            finish();
        } else {
            onCreateData(savedInstanceState);
            onInitView(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.winom.olog.b_2.c("AppActivity", "%s onDestroy", className);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.winom.olog.b_2.c("AppActivity", "%s onPause", className);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        com.winom.olog.b_2.c("AppActivity", "%s onRestart", className);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.winom.olog.b_2.c("AppActivity", "%s onResume", className);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存状态栏状态
        if (null != statusBarShown) {
            outState.putBoolean("status_bar_showed", statusBarShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.winom.olog.b_2.c("AppActivity", "%s onStart", className);
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.winom.olog.b_2.c("AppActivity", "%s onStop", className);
    }

    @Override
    public void setTitle(int titleId) {
        if (toolbar != null) {
            // Both setTitle overrides route only to the toolbar and skip the superclass, so a
            // title set while toolbar is null is dropped.
            toolbar.setTitle(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        if (toolbar != null) {
            toolbar.setTitle(charSequence);
        }
    }

    public void showLoadingDialog(boolean enableCancel) {
        if (loadingDialog == null) {
            // Created lazily once per activity and reused; cancel settings are reapplied on every
            // call.
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(enableCancel);
        loadingDialog.setCanceledOnTouchOutside(enableCancel);
        loadingDialog.show();
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    protected void addActionText(boolean show, String text) {
        if (toolbar == null) {
            return;
        }
        // Each call adds another TextView to the toolbar and keeps only the newest one in
        // actionTextView, so updateActionText changes only the last one added.
        actionTextView = new TextView(this);
        // 设置文本大小
        actionTextView.setTextSize(14);
        // 设置文字颜色
        actionTextView.setTextColor(AppUtils.getColor(R.color.color_ff1fd3e0));
        // 设置文字
        actionTextView.setText(text);
        // 是否显示
        actionTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        // 点击事件
        actionTextView.setOnClickListener(this::onRightTextClick);
        // 设置布局
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        // 居中靠右
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // 设置右间距 15dp
        params.setMarginEnd(AppUtils.dp2px(15));
        actionTextView.setLayoutParams(params);
        toolbar.addView(actionTextView);
    }

    protected void updateActionText(int visibility, String text) {
        if (toolbar == null) {
            return;
        }
        // Does nothing until addActionText has created the view.
        if (actionTextView != null) {
            actionTextView.setVisibility(visibility);
            actionTextView.setText(text);
        }
    }

    protected void setRightText(boolean show, String content, int background) {
        if (toolbar != null) {
            // 获取对应的按钮
            TextView rightText = toolbar.findViewById(R.id.tv_right);

            // Requires a tv_right view inside the toolbar; findViewById returns null when it is
            // absent.
            rightText.setBackgroundResource(background);
            rightText.setVisibility(show ? View.VISIBLE : View.GONE);
            rightText.setText(content);

            // 设置右文本监听
            rightText.setOnClickListener(this::onRightTextClick);
        }
    }

    protected void setRightTextWithSize(boolean show, String content, int background, int size) {
        if (toolbar != null) {
            // 获取对应的按钮
            TextView rightText = toolbar.findViewById(R.id.tv_right);

            rightText.setBackgroundResource(background);
            // Same as setRightText but with the given text size.
            rightText.setTextSize(size);
            rightText.setVisibility(show ? View.VISIBLE : View.GONE);
            rightText.setText(content);

            // 设置右文本监听
            rightText.setOnClickListener(this::onRightTextClick);
        }
    }

    protected void setRightIcon(boolean show, int icon) {
        if (toolbar != null) {
            // 获取对应的按钮
            ImageView rightText = toolbar.findViewById(R.id.iv_right);

            // The icon is applied as the view's background resource, not as its image source.
            rightText.setBackgroundResource(icon);
            rightText.setVisibility(show ? View.VISIBLE : View.GONE);

            // 设置右图标监听
            rightText.setOnClickListener(this::onRightIconClick);
        }
    }

    protected void setToolbarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    protected void setSubtitle(String subTitle) {
        if (toolbar != null) {
            toolbar.setSubtitle(subTitle);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves the click unconsumed; subclasses override this to handle items
        // inflated by setToolbarMenu.
        return false;
    }
}
