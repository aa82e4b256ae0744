/*
 * A ConstraintLayout that is its own lifecycle owner, so a presenter can observe it. Attaching
 * creates the presenter, registers it and sends ON_CREATE; visibility changes send ON_START or
 * ON_STOP; detaching sends ON_DESTROY and unregisters the presenter. A fresh registry replaces a
 * destroyed one so the view can be attached again.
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

public abstract class BaseMvpLayout<P extends BasePresenter> extends ConstraintLayout implements LifecycleOwner {
    protected P presenter;
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private LoadingDialog loadingDialog;

    public BaseMvpLayout(Context context) {
        super(context);
    }

    public BaseMvpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMvpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading(boolean cancel) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        // The cancelable flag applies to both the back key and a touch outside.
        loadingDialog.setCancelable(cancel);
        loadingDialog.setCanceledOnTouchOutside(cancel);
        loadingDialog.show();
    }

    public void showCancelableLoading() {
        showLoading(true);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected abstract P createPresenter();

    protected void onAfterAttach() {

    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new presenter is made on every attach, so presenter state does not carry over between
        // attachments.
        presenter = createPresenter();
        // A LifecycleRegistry cannot leave DESTROYED, so after a detach the old one is swapped for
        // a new one before observers are added.
        if (lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        if (presenter != null) {
            lifecycleRegistry.addObserver(presenter);
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        onAfterAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // ON_DESTROY reaches the presenter before its removal, which clears the presenter's view
        // reference.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (presenter != null) {
            lifecycleRegistry.removeObserver(presenter);
        }
        onViewDetached();
    }

    protected void onViewDetached() {

    }

    protected void onHidden() {

    }

    protected void onVisible() {

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE) {
            onHidden();
        } else {
            onVisible();
        }
        // GONE counts as stopped; VISIBLE and INVISIBLE both count as started.
        lifecycleRegistry.handleLifecycleEvent(visibility == GONE ? Lifecycle.Event.ON_STOP : Lifecycle.Event.ON_START);
    }
}
