/*
 * Base fragment that runs lazyLoad once per view while the fragment is added and its user-visible
 * hint is set, and also sets up a toolbar and a reused loading dialog. Loading is triggered either
 * by setUserVisibleHint or by a check posted after the activity is created; lazyLoaded blocks a
 * second load until onDestroyView clears it.
 */
package com.soldelix.tonot.uibase;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.soldelix.tonot.uibase.widget.LoadingDialog;

import app.lib.ui.R;

public class BaseFragment extends Fragment implements Toolbar.OnMenuItemClickListener, BackPressHandler {
    /**
     * Set by lazyLoad itself, so subclasses overriding lazyLoad must call super to keep the
     * once-only guard.
     */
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            handler = new Handler();
            // The check runs two posts later, after work already queued, not during
            // onActivityCreated itself.
            getActivity().getWindow().getDecorView().post(() -> handler.post(() -> loadIfVisible()));
        }
    }

    private void loadIfVisible() {
        // Same guard as in setUserVisibleHint(), so whichever runs first loads and the flag stops a second load.
        if (getUserVisibleHint() && isAdded() && !lazyLoaded) {
            lazyLoad();
        }
    }

    protected void initToolbar() {
        if (getView() == null) {
            return;
        }
        // Precondition: the layout contains a tool_bar view, since the result is used below
        // without a null check.
        toolbar = getView().findViewById(R.id.tool_bar);
        toolbar.setTitleTextAppearance(getContext(), R.style.ToolbarTitle);
        toolbar.setSubtitleTextAppearance(getContext(), R.style.ToolbarSubtitle);
        toolbar.setNavigationIcon(R.drawable.vd_home_black);
        toolbar.setNavigationOnClickListener(v -> {
            if (isAdded()) {
                getActivity().onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag lets the next view load again.
        lazyLoaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isAdded() && !lazyLoaded) {
            lazyLoad();
        }
    }

    /**
     * Subclasses do their loading here and must call super so the flag is set.
     */
    protected void lazyLoad() {
        lazyLoaded = true;
    }

    /**
     * True while the fragment is the one shown to the user (its page selected).
     */
    public boolean isFragmentVisible() {
        return getUserVisibleHint() && isAdded();
    }

    public boolean isLazyLoaded() {
        return lazyLoaded;
    }

    public void showDialog() {
        if (isAdded()) {
            // The dialog is created once and reused by later calls.
            if (dialog == null) {
                dialog = new LoadingDialog(getActivity());
            }
            dialog.show();
        }
    }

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
