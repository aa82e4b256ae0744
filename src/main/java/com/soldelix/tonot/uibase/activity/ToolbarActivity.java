/*
 * Base activity that logs every lifecycle callback under the concrete class name and shows a
 * lazily created loading dialog. It also styles a Toolbar that subclasses look up by calling
 * initToolbar. onCreate caches the class name and then calls the initViews and initData hooks in
 * that order. Every toolbar helper does nothing while toolbar is null, which is the case before
 * initToolbar or when the layout has no tool_bar view. Subclasses react through the empty hooks
 * showGroup, onMenuItemClick, onRightImageClick and onRightTextClick.
 */
package com.soldelix.tonot.uibase.activity;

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

import com.soldelix.tonot.common.utils.RunnableQueue;
import app.base.display.AppUtils;
import com.soldelix.tonot.uibase.R;
import com.soldelix.tonot.uibase.widget.LoadingDialog;
import com.winom.olog.OLog;

public abstract class ToolbarActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * A null activity is ignored; otherwise it switches that activity's window to full screen.
     */
    public static void showFaceInfo(ToolbarActivity activity) {
        if (activity != null) {
            activity.enterFullScreen();
        }
    }

    protected Toolbar toolbar;
    /**
     * Holds only the view from the latest addExtraText call, because each call adds a new TextView
     * to the toolbar and overwrites this field.
     */
    TextView extraText;

    /**
     * Null means full screen was never requested; enterFullScreen sets it to false, and
     * onSaveInstanceState writes it only when it is non-null.
     */
    private Boolean statusBarShown = null;
    private String simpleName;
    /**
     * Runnables queued here are run by runAll on every onResume.
     */
    private RunnableQueue resumeHelper = new RunnableQueue();

    /**
     * Created on the first showLoading call and reused for every later show and dismiss.
     */
    private LoadingDialog loadingDialog;

    /**
     * Does nothing if showLoading has never run.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void enterFullScreen() {
        statusBarShown = false;
        // FORCE_NOT_FULLSCREEN would override FLAG_FULLSCREEN, so it is cleared after the
        // full-screen flag is added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Must run after the content view is set, because the toolbar is found by id; if tool_bar is
     * absent, toolbar stays null and all toolbar helpers become no-ops.
     */
    protected void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.tool_bar);

        if (toolbar != null) {

            toolbar.setContentInsetStartWithNavigation((int) AppUtils.getDimen(R.dimen.default_app_bar));
            // title and subtitle text appearance
            toolbar.setTitleTextAppearance(this, R.style.ToolbarTitle);
            toolbar.setSubtitleTextAppearance(this, R.style.ToolbarSubtitle);
            // The navigation icon acts as back, so it follows any onBackPressed override.
            toolbar.setNavigationOnClickListener((v) -> {
                ToolbarActivity.this.onBackPressed();
            });
            // Menu item clicks go to onMenuItemClick, which returns false unless a subclass
            // overrides it.
            toolbar.setOnMenuItemClickListener(this);
            toolbar.setNavigationIcon(R.drawable.vd_home_black);
            toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.vd_menu_black));
            // Only onMenuModeChange does anything here: it forwards the menu to showGroup. The
            // other callbacks return false so the toolbar's default handling continues.
            toolbar.setMenuCallbacks(new MenuPresenter.Callback() {
                @Override
                public void onCloseMenu(MenuBuilder menu, boolean allClosed) {

                }

                @Override
                public boolean onOpenSubMenu(MenuBuilder menu) {
                    return false;
                }
            }, new MenuBuilder.Callback() {
                @Override
                public void onMenuModeChange(MenuBuilder menu) {
                    showGroup(menu);
                }

                @Override
                public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                    return false;
                }
            });
        }
    }


    /**
     * Empty hook called each time the toolbar menu changes mode; subclasses override it to adjust
     * visible groups.
     */
    protected void showGroup(MenuBuilder menu) {

    }

    /**
     * Shorthand for a loading dialog that back and outside touches can cancel.
     */
    public void showDefaultLoading() {
        showLoading(true);
    }

    protected void setToolbarSubtitle(String subtitle) {
        if (toolbar != null) {
            toolbar.setSubtitle(subtitle);
        }
    }

    protected void setToolbarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached before the first log line and the hooks run, so every later lifecycle log can use
        // it.
        simpleName = getClass().getSimpleName();
        OLog.log("AppActivity", "%s onCreate", simpleName);
        // Runs after super.onCreate, with views set up before data, so initData can rely on what
        // initViews built.
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OLog.log("AppActivity", "%s onDestroy", simpleName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OLog.log("AppActivity", "%s onPause", simpleName);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OLog.log("AppActivity", "%s onRestart", simpleName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OLog.log("AppActivity", "%s onResume", simpleName);
        // Queued tasks run after super.onResume, once the activity is in the resumed state.
        resumeHelper.runAll();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only after enterFullScreen has run; otherwise the bundle is left
        // without it.
        if (statusBarShown != null) {
            outState.putBoolean("status_bar_showed", statusBarShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        OLog.log("AppActivity", "%s onStart", simpleName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        OLog.log("AppActivity", "%s onStop", simpleName);
    }

    @Override
    public void setTitle(int titleId) {
        if (toolbar != null) {
            toolbar.setTitle(titleId);
        }
    }

    protected void initViews(Bundle savedState) {

    }

    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }


    protected void inflateMenu(int MenuResId) {
        if (toolbar != null) {
            // Clearing first makes repeated calls replace the menu instead of appending items to
            // it.
            toolbar.getMenu().clear();
            toolbar.inflateMenu(MenuResId);
        }
    }

    /**
     * Has an effect only after addExtraText has created extraText.
     */
    protected void setExtraTextVisibility(int visibility) {
        if (toolbar != null && this.extraText != null) {
            this.extraText.setVisibility(visibility);
        }
    }

    /**
     * The iv_right view comes from the toolbar's layout, and resId is set as its background rather
     * than its image. Clicks go to onRightImageClick.
     */
    protected void setRightImage(boolean visibility, int resId) {
        if (toolbar != null) {
            ImageView rightImgView = toolbar.findViewById(R.id.iv_right);
            rightImgView.setBackgroundResource(resId);
            rightImgView.setVisibility(visibility ? View.VISIBLE : View.GONE);
            rightImgView.setOnClickListener((v) -> {
                onRightImageClick(v);
            });
        }
    }

    /**
     * Adds a new 14sp coloured TextView at the end of the toolbar, vertically centred with a 15dp
     * end margin. Its clicks share onRightTextClick with the tv_right view.
     */
    protected void addExtraText(boolean visibility, String text) {
        if (toolbar != null) {
            extraText = new TextView(this);
            extraText.setTextSize(14f);
            extraText.setTextColor(AppUtils.getColor(R.color.color_ff1fd3e0));
            extraText.setText(text);
            extraText.setVisibility(visibility ? View.VISIBLE : View.GONE);
            extraText.setOnClickListener((v) -> {
                onRightTextClick(v);
            });
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            lp.setMarginEnd(AppUtils.dp2px(15f));
            extraText.setLayoutParams(lp);
            toolbar.addView(extraText);
        }
    }

    /**
     * Reuses one dialog, and cancelable controls both back-button and outside-touch cancelling;
     * for example, showLoading(false) gives a dialog only dismissLoading can close.
     */
    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.show();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    protected void onRightImageClick(View view) {

    }

    /**
     * Fills the tv_right view from the toolbar layout, with resId as its background. Clicks go to
     * onRightTextClick.
     */
    protected void setRightText(boolean visibility, String content, int resId) {
        if (toolbar != null) {
            TextView rightTxtView = toolbar.findViewById(R.id.tv_right);

            rightTxtView.setBackgroundResource(resId);
            rightTxtView.setVisibility(visibility ? View.VISIBLE : View.GONE);
            rightTxtView.setText(content);
            rightTxtView.setOnClickListener((v) -> {
                onRightTextClick(v);
            });
        }
    }

    protected void setRightTextWithSize(boolean visibility, String content, int resId, int size) {
        if (toolbar != null) {
            TextView rightTxtView = toolbar.findViewById(R.id.tv_right);

            rightTxtView.setBackgroundResource(resId);
            // setTextSize with a plain number uses scaled pixels, so size 16 means 16sp.
            rightTxtView.setTextSize(size);
            rightTxtView.setVisibility(visibility ? View.VISIBLE : View.GONE);
            rightTxtView.setText(content);
            rightTxtView.setOnClickListener((v) -> {
                onRightTextClick(v);
            });
        }
    }

    protected void onRightTextClick(View v) {

    }
}
