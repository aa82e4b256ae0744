package com.soldelix.tonot.uibase;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.soldelix.tonot.uibase.widget.LoadingDialog;

import app.lib.ui.R;

public class BaseFragment extends Fragment implements Toolbar.OnMenuItemClickListener, BackPressHandler {
    private boolean lazyLoaded = false;
    protected Toolbar toolbar;
    private Handler handler;
    private LoadingDialog dialog;

    protected void setToolbarMenu(int menuRes) {
        if (toolbar != null) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(menuRes);
        }
    }

    /**
     * Defers the first check by two posts, first to the decor view, then to this handler.
     */
    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        if (s() != null) {
            handler = new Handler();
            s().getWindow().getDecorView().post(() -> handler.post(() -> loadIfVisible()));
        }
    }

    private void loadIfVisible() {
        // Same guard as in i(), so whichever runs first loads and the flag stops a second load.
        if (S() && V() && !lazyLoaded) {
            lazyLoad();
        }
    }

    protected void initToolbar() {
        if (T() == null) {
            return;
        }
        // The layout must contain tool_bar, or the next line throws.
        toolbar = T().findViewById(R.id.tool_bar);
        toolbar.setTitleTextAppearance(z(), R.style.ToolbarTitle);
        toolbar.setSubtitleTextAppearance(z(), R.style.ToolbarSubtitle);
        toolbar.setNavigationIcon(R.drawable.vd_home_black);
        toolbar.setNavigationOnClickListener(v -> {
            if (V()) {
                s().onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Default leaves the click unconsumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void g0() {
        super.g0();
        // Reset so lazyLoad runs again the next time the guard holds.
        lazyLoaded = false;
    }

    @Override
    public void i(boolean isVisibleToUser) {
        super.i(isVisibleToUser);
        if (S() && V() && !lazyLoaded) {
            lazyLoad();
        }
    }

    /**
     * Overrides must call super, or the flag stays false and loading repeats on every trigger.
     */
    protected void lazyLoad() {
        lazyLoaded = true;
    }

    public boolean isLazyLoaded() {
        return lazyLoaded;
    }

    public void showDialog() {
        if (V()) {
            // One dialog is created and reused for later calls.
            if (dialog == null) {
                dialog = new LoadingDialog(s());
            }
            dialog.show();
        }
    }

    /**
     * No-op if the dialog was never created.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }
}
