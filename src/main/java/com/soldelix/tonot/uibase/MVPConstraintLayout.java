/*
 * Gives a ConstraintLayout its own Lifecycle and a presenter that observes it, driven by window
 * attachment and visibility. Attaching creates the presenter, registers it and sends ON_CREATE. A
 * GONE visibility sends ON_STOP, and any other visibility sends ON_START. Detaching sends
 * ON_DESTROY and unregisters the presenter. Subclasses hook in through the empty onAttached,
 * onShown, onHidden and onDetached methods and can show a reusable loading dialog.
 */
package com.soldelix.tonot.uibase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.soldelix.tonot.uibase.widget.LoadingDialog;

/**
 * view 的基类，实现了 MVP 和 LifecycleOwner
 * <p>
 * MVP 只针对 view 与 presenter 的关系而言。
 */
public abstract class MVPConstraintLayout<P extends BasePresenter> extends ConstraintLayout implements LifecycleOwner {

    private LoadingDialog loadingDialog;
    /**
     * presenter
     */
    public P presenter;
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public MVPConstraintLayout(Context context) {
        super(context);
    }

    public MVPConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MVPConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onAttached() {

    }

    protected void onHidden() {

    }

    protected void onShown() {

    }

    protected void onDetached() {

    }

    public void showLoadingDialog(boolean enableCancel) {
        // The dialog is built once and reused; its cancel settings are reapplied on every show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.setCancelable(enableCancel);
        loadingDialog.setCanceledOnTouchOutside(enableCancel);
        loadingDialog.show();
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 返回视图对应的 presenter
     *
     * @return presenter
     */
    protected abstract P createPresenter();

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new presenter is created on every attach, so state held in the previous presenter does
        // not carry over after a detach and re-attach.
        presenter = createPresenter();
        // A registry left DESTROYED by an earlier detach is replaced, because a destroyed
        // Lifecycle cannot move through ON_CREATE again.
        if (lifecycleRegistry != null && lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        if (lifecycleRegistry != null) {
            if (presenter != null) {
                lifecycleRegistry.addObserver(presenter);
            }
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }
        onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lifecycleRegistry != null) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            if (presenter != null) {
                lifecycleRegistry.removeObserver(presenter);
            }
        }
        onDetached();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor. VISIBLE and INVISIBLE both count as shown;
        // only GONE counts as hidden.
        if (visibility == View.GONE) {
            onHidden();
        } else {
            onShown();
        }
        if (lifecycleRegistry != null) {
            lifecycleRegistry.handleLifecycleEvent((visibility == View.GONE) ? Lifecycle.Event.ON_STOP : Lifecycle.Event.ON_START);
        }
    }
}
