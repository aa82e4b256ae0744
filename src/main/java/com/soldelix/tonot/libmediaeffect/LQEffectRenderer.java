/*
 * Renders a loaded effect scene through the GL renderer callbacks and paces each frame to the
 * scene's frame rate. For video scenes it can also read single frames into a shared pixel buffer.
 * loadScenes must run before getFrame or the size getters return anything useful: it builds the
 * effect package, frame provider, output bitmap and direct buffer, and unLoadScenes drops them
 * again. The GL callbacks forward to the effect object, and exportMedia turns frame pacing off
 * until its end callback fires.
 */
package com.soldelix.tonot.libmediaeffect;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.winom.olog.b_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class LQEffectRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "LQEffectRenderer";
    private LQMediaEffect mEffect = new LQMediaEffect();
    private LQLottieFrameProvider mFrameProvider = null;
    private LQEffectPackage mEffectPackage = null;
    private Bitmap mOutFrame = null;

    private ByteBuffer mFrameBuffer = null;
    private long mFrameDuration = 0;
    /**
     * When true, onDrawFrame sleeps to pad each frame up to mFrameDuration; it is cleared while an
     * export runs.
     */
    boolean mFPSControl = true;

    /**
     * Pacing is turned off before the export starts so frames draw as fast as possible, and it is
     * turned back on in onEnd before the caller's listener is told.
     */
    public final void exportMedia(String resPath, final LQMediaEffect.OnExportListener listener) {
        mFPSControl = false;
        mEffect.exportMedia(resPath, new LQMediaEffect.OnExportListener() {
            @Override
            public void onBegin() {
                listener.onBegin();
            }

            @Override
            public void onEnd(int usedTime) {
                mFPSControl = true;
                listener.onEnd(usedTime);
            }
        });
    }

    public final LQMediaEffect getEffect() {
        return mEffect;
    }

    /**
     * Renders the frame at the given progress into mOutFrame and copies its ARGB_8888 pixels into
     * mFrameBuffer. The same buffer is reused on every call, so the caller must consume it before
     * calling again. Returns null unless a video scene is loaded.
     */
    public final ByteBuffer getFrame(float progress) {
        if (null != mFrameProvider) {
            LQEffectParams params = mEffectPackage.getParams();
            mFrameProvider.getFrame(mOutFrame, params.getScaleMode(), progress);
            // Rewinding before the copy makes it fill from the start, and rewinding again after it
            // lets the reader start at position 0 rather than at the end.
            mFrameBuffer.position(0);
            mOutFrame.copyPixelsToBuffer(mFrameBuffer);
            mFrameBuffer.position(0);
            return mFrameBuffer;
        } else {
            return null;
        }
    }

    public final int getFrameHeight() {
        return null == mOutFrame ? 0 : mOutFrame.getHeight();
    }

    public final int getFrameWidth() {
        return null == mOutFrame ? 0 : mOutFrame.getWidth();
    }

    /**
     * Image scenes leave the frame provider null, so getFrame still returns null after one is
     * loaded.
     */
    public final boolean loadScenes(LQEffectScene scene) {
        boolean result = mEffect.loadScenes(scene.mScenePath);
        if (result) {
            if (LQEffectScene.SceneType.Video == scene.mSceneType) {
                LQFaceImageResProvider provider = new LQFaceImageResProvider();
                provider.setFaceImageRes(scene.mImageRes);
                mEffectPackage = new LQEffectPackage(mEffect, scene.mScenePath);
                mEffectPackage.setFaceImageResProvider(provider);
                mEffectPackage.setBrandsPath(scene.mBrands);
                mEffectPackage.setVolume(scene.mVolume);
                mFrameProvider = new LQLottieFrameProvider(mEffectPackage);
                LQEffectParams params = mEffectPackage.getParams();
                // For example, 25 fps gives 1000/25 = 40 ms per frame; the cast truncates, so 30
                // fps gives 33 ms.
                mFrameDuration = (long) ( 1000f / params.getFPS());
                mFPSControl = true;
                int outWidth = params.getOutWidth();
                int outHeight = params.getOutHeight();
                // A non-positive size from the params falls back to 720x1280 so the bitmap and
                // buffer can still be allocated.
                if (outWidth <= 0 || outHeight <= 0) {
                    b_2.d(TAG, "output size error %d %d set to 720x1280", outWidth, outHeight);
                    outWidth = 720;
                    outHeight = 1280;
                }
                mOutFrame = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                // Four bytes per ARGB_8888 pixel: (720*1280) << 2 = 3,686,400 bytes, which matches
                // what copyPixelsToBuffer writes.
                mFrameBuffer = ByteBuffer.allocateDirect(outWidth * outHeight << 2);
                mFrameBuffer.order(ByteOrder.nativeOrder());
            } else if (LQEffectScene.SceneType.Image == scene.mSceneType) {
                LQFaceImageResProvider provider = new LQFaceImageResProvider();
                provider.setFaceImageRes(scene.mImageRes);
                mEffect.setFaceImageProvider(provider);
                LQEffectPackage effectPackage = new LQEffectPackage(mEffect, scene.mScenePath);
                effectPackage.setBrandsPath(scene.mBrands);
                String headerPath = "";
                String footerPath = "";
                // Brand names match case-insensitively, and if several brands share a name the
                // last one wins. Returned paths may be null, so they are turned into empty strings
                // below.
                for (LQEffectBrand item : effectPackage.getParams().getBrands()) {
                    if (item.getName().equalsIgnoreCase("header")) {
                        headerPath = effectPackage.getBrandsPath(item.getType());
                        continue;
                    }
                    if (item.getName().equalsIgnoreCase("footer")) {
                        footerPath = effectPackage.getBrandsPath(item.getType());
                    }
                }
                if (null == headerPath) headerPath = "";
                if (null == footerPath) footerPath = "";
                mEffect.setLargeImageBrandPath(headerPath, footerPath);
            }
        }
        return result;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        long time = SystemClock.elapsedRealtime();
        mEffect.drawFrame();
        long duration = SystemClock.elapsedRealtime() - time;
        // For example, a 40 ms frame duration and a 15 ms draw give a 25 ms sleep. Before any
        // video scene is loaded the duration is 0, so no sleep happens.
        long sleepTime = mFrameDuration - duration;
        if (0 < sleepTime && mFPSControl) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                b_2.e(TAG, "frame control failed " + e);
            }
        }
    }

    public final void onPause() {
        mEffect.release();
    }

    public final void onResume() {
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int i, int i1) {
        mEffect.surfaceChanged(i, i1);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        mEffect.create(this);
    }

    /**
     * The per-scene objects are dropped first, so getFrame returns null and the size getters
     * return 0 whatever the effect's unload returns.
     */
    public final boolean unLoadScenes() {
        mEffectPackage = null;
        mFrameProvider = null;
        mOutFrame = null;
        mFrameBuffer = null;
        return mEffect.unloadScenes();
    }
}
