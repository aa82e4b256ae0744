/*
 * Shows one album page in an LQEffectView and returns the user's edits to the caller as encoded
 * text. Callers build the launch Intent with Companion.createIntent. initData reads those extras,
 * sizes the view to the page's aspect ratio at screen width, shows loading and, 200 ms later, asks
 * the presenter to prepare a scene. A scene delivered to onSceneSelected is loaded into the view,
 * and the load listener hides the loading indicator. Tapping done encodes the scene's page diff on
 * a worker thread, sets it as the result under "diff" and closes; tapping the outer layout closes
 * without a result.
 */
package com.soldelix.bizalbum.ui.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.libmediaeffect.LQEffectControl;
import com.soldelix.tonot.libmediaeffect.LQEffectView;
import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;
import com.soldelix.tonot.libmediaeffect.widgets.diff.LQWidgetDiff;
import com.soldelix.tonot.uibase.activity.PresenterActivity;

import app.base.display.AppUtils;
import app.res2.LayoutIds;
import app.res2.ResId;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ui.window.WindowStyle;

public final class LQEffectViewActivity extends PresenterActivity<LQEffectViewPresenter> implements SceneCallback {
    /**
     * Holds createIntent; the marker constructor only chains to the private one.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Id fields default to empty strings, and initData maps missing extras to empty strings too,
     * so these fields never hand null ids to the presenter.
     */
    private String orderId = "";
    private String childId = "";
    private String albumId = "";
    private String sheetId = "";
    private String pageId = "";
    /**
     * Null until initViews runs; every read goes through a check that throws an
     * uninitialized-property exception instead of returning null.
     */
    private LQEffectView effectView;
    /**
     * Set only by onSceneSelected with a non-null scene; the done handler does nothing while it is
     * still null.
     */
    private LQAlbumScene scene;
    private LinearLayout layoutAll;
    private TextView doneView;

    @NotNull
    @Override
    protected LQEffectViewPresenter createPresenter() {
        return new LQEffectViewPresenter(this);
    }

    /**
     * Needs initViews to have run first: effectView, layoutAll and doneView are read here, and a
     * null one throws. The throws after each null check are reached only when that view is
     * missing.
     */
    @Override
    protected void initData(@Nullable Bundle bundle) {
        super.initData(bundle);
        if (getIntent() != null) {
            String orderIdExtra = getIntent().getStringExtra("order_id");
            if (orderIdExtra == null) {
                orderIdExtra = "";
            }
            this.orderId = orderIdExtra;
            String childIdExtra = getIntent().getStringExtra("child_id");
            if (childIdExtra == null) {
                childIdExtra = "";
            }
            this.childId = childIdExtra;
            String albumIdExtra = getIntent().getStringExtra("album_id");
            if (albumIdExtra == null) {
                albumIdExtra = "";
            }
            this.albumId = albumIdExtra;
            String sheetIdExtra = getIntent().getStringExtra("sheet_id");
            if (sheetIdExtra == null) {
                sheetIdExtra = "";
            }
            this.sheetId = sheetIdExtra;
            String pageIdExtra = getIntent().getStringExtra("page_id");
            if (pageIdExtra == null) {
                pageIdExtra = "";
            }
            this.pageId = pageIdExtra;
            // Missing size extras read as 0, which skips resizing and keeps the layout's own
            // height.
            float width = getIntent().getFloatExtra("width", 0.0f);
            float height = getIntent().getFloatExtra("height", 0.0f);
            // Keep the page's aspect ratio at full screen width
            if (((double) width) > 0.0d && ((double) height) > 0.0d) {
                LQEffectView pageView = this.effectView;
                if (pageView != null) {
                    ViewGroup.LayoutParams layoutParams = pageView.getLayoutParams();
                    // Height is screen width times height over width. For example, a 1000 by 1500
                    // page on a 1080 px wide screen gives 1.5 × 1080 = 1620 px, truncated to int.
                    layoutParams.height = (int) ((height / width) * ((float) AppUtils.getScreenWidth()));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mLQEffectView");
                    throw null;
                }
            }
            // The loading indicator is dismissed later by effectListener.onLoad, or by
            // onSceneSelected receiving null.
            showDefaultLoading();
            LQEffectView delayedView = this.effectView;
            if (delayedView != null) {
                // prepareScene runs 200 ms later on the view's message queue and reads the id
                // fields through the static accessors at that moment.
                delayedView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        LQEffectViewPresenter presenter = LQEffectViewActivity.getPresenter(LQEffectViewActivity.this);
                        LQEffectView effectView = LQEffectViewActivity.getEffectView(LQEffectViewActivity.this);
                        presenter.prepareScene(effectView, LQEffectViewActivity.getOrderId(LQEffectViewActivity.this), LQEffectViewActivity.getSheetId(LQEffectViewActivity.this), LQEffectViewActivity.getAlbumId(LQEffectViewActivity.this), LQEffectViewActivity.getChildId(LQEffectViewActivity.this), LQEffectViewActivity.getPageId(LQEffectViewActivity.this));
                    }
                }, 200);
                LinearLayout linearLayout = this.layoutAll;
                if (linearLayout != null) {
                    // Tapping the outer layout closes the activity without setting a result.
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            LQEffectViewActivity.this.finish();
                        }
                    });
                    TextView textView = this.doneView;
                    if (textView != null) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                // Encode the page changes off the main thread, return them and close
                                ThreadUtils.getInstance().execute(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // If no scene has been delivered yet, the tap does nothing
                                        // and the activity stays open.
                                        if (LQEffectViewActivity.getScene(LQEffectViewActivity.this) != null) {
                                            LQWidgetDiff diff = null;
                                            try {
                                                LQAlbumScene scene = LQEffectViewActivity.getScene(LQEffectViewActivity.this);
                                                if (scene != null) {
                                                    // pageDiff is kept in diff as soon as it is
                                                    // obtained, so both the normal path and the catch
                                                    // block can release it.
                                                    LQWidgetDiff pageDiff = scene.pageDiff();
                                                    if (pageDiff != null) {
                                                        diff = pageDiff;
                                                        byte[] bytes = pageDiff.encode();
                                                        if (bytes != null) {
                                                            // The encoded bytes are read as UTF-8 text for the
                                                            // result extra.
                                                            String diffText = new String(bytes, Charsets.UTF_8);
                                                            if (!TextUtils.isEmpty(diffText)) {
                                                                Intent intent = new Intent();
                                                                intent.putExtra("diff", diffText);
                                                                // -1 is Activity.RESULT_OK, and the caller finds the
                                                                // text under the key "diff". Null bytes or empty
                                                                // text set no result, so the caller gets the default
                                                                // canceled result.
                                                                LQEffectViewActivity.this.setResult(-1, intent);
                                                            } else {
                                                                LQEffectViewActivity.this.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public final void run() {
                                                                        LQEffectViewActivity.this.finish();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    Intrinsics.throwNpe();
                                                    throw null;
                                                }
                                            } catch (Throwable throwable) {
                                                if (diff != null) {
                                                    diff.release();
                                                }
                                                LQEffectViewActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        LQEffectViewActivity.this.finish();
                                                    }
                                                });
                                                throw throwable;
                                            }
                                            // On the normal path the diff is released after
                                            // encoding, and finish is posted to the UI thread
                                            // because this block runs on the ThreadUtils worker.
                                            if (diff != null) {
                                                diff.release();
                                            }
                                            LQEffectViewActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    LQEffectViewActivity.this.finish();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                        // Returning here skips the uninitialized-view throws below, which run only
                        // when a view lookup left a field null.
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mTvDone");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mLlAll");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mLQEffectView");
            throw null;
        }
    }

    @Override
    protected void initViews(@Nullable Bundle bundle) {
        // Must run before initData: it inflates the layout, applies WindowStyle and fills the
        // three view fields that initData depends on.
        super.initViews(bundle);
        setContentView(LayoutIds.activity_effect_view);
        WindowStyle.apply(this, true);
        View imageView = findViewById(ResId.image);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "findViewById(R.id.image)");
        this.effectView = (LQEffectView) imageView;
        View allView = findViewById(ResId.all);
        Intrinsics.checkExpressionValueIsNotNull(allView, "findViewById(R.id.all)");
        this.layoutAll = (LinearLayout) allView;
        View doneButton = findViewById(ResId.tv_done);
        Intrinsics.checkExpressionValueIsNotNull(doneButton, "findViewById(R.id.tv_done)");
        this.doneView = (TextView) doneButton;
    }

    @Override
    public void onSceneSelected(@Nullable LQAlbumScene albumScene) {
        // A null scene only hides loading and leaves an empty view. A non-null one is stored for
        // the done handler and loaded into the view with effectListener.
        if (albumScene == null) {
            dismissLoading();
            return;
        }
        this.scene = albumScene;
        LQEffectView sceneView = this.effectView;
        if (sceneView != null) {
            sceneView.loadScene(this.scene, this.effectListener);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mLQEffectView");
            throw null;
        }
    }

    /**
     * Only onLoad acts, hiding the loading indicator whether or not loading succeeded; export and
     * unload events are ignored.
     */
    private final LQEffectControl.EffectListener effectListener = new LQEffectControl.EffectListener() {
        @Override
        public void onLoad(boolean success) {
            LQEffectViewActivity.this.dismissLoading();
        }

        @Override
        public void onExportBegin() {
        }

        @Override
        public void onExportEnd(int result) {
        }

        @Override
        public void onUnload(boolean success) {
        }
    };

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final Intent createIntent(@NotNull Context context, String orderId, String sheetId, String albumId, String childId, String pageId, float width, float height) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, LQEffectViewActivity.class);
            intent.putExtra("order_id", orderId);
            intent.putExtra("sheet_id", sheetId);
            intent.putExtra("page_id", pageId);
            intent.putExtra("album_id", albumId);
            intent.putExtra("child_id", childId);
            intent.putExtra("width", width);
            intent.putExtra("height", height);
            return intent;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Static accessors let the anonymous Runnables and listeners above read private fields; they
     * return the current values at call time.
     */
    public static final String getAlbumId(LQEffectViewActivity activity) {
        return activity.albumId;
    }

    public static final String getChildId(LQEffectViewActivity activity) {
        return activity.childId;
    }

    /**
     * Throws rather than returning null when initViews has not set the view.
     */
    public static final LQEffectView getEffectView(LQEffectViewActivity activity) {
        LQEffectView effectView = activity.effectView;
        if (effectView != null) {
            return effectView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLQEffectView");
        throw null;
    }

    public static final LQEffectViewPresenter getPresenter(LQEffectViewActivity activity) {
        // Casts the base class's presenter field to this activity's presenter type.
        return (LQEffectViewPresenter) activity.presenter;
    }

    public static final LQAlbumScene getScene(LQEffectViewActivity activity) {
        return activity.scene;
    }

    public static final String getOrderId(LQEffectViewActivity activity) {
        return activity.orderId;
    }

    public static final String getPageId(LQEffectViewActivity activity) {
        return activity.pageId;
    }

    public static final String getSheetId(LQEffectViewActivity activity) {
        return activity.sheetId;
    }
}
