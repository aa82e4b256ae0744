/*
 * Java front end to a native media effect engine. The static initializer loads and initializes the
 * native libraries once, create obtains a native context handle, and each other instance call
 * forwards that handle to its native counterpart. A zero handle means there is no context, so
 * those calls do nothing or return false until create succeeds, and again after release.
 * exportMedia reports a failure to start through the listener rather than through a return value.
 */
package com.soldelix.tonot.libmediaeffect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final public class LQMediaEffect {
    public static final int Version;

    /**
     * Result codes passed to OnExportListener.onEnd. exportMedia itself passes ErrorContext when
     * there is no context and Error when the native export does not start.
     */
    public static final int Success = 0;
    public static final int Error = 1;
    public static final int ErrorContext = 2;
    public static final int ErrorMediaType = 3;
    public static final int ErrorOverSize = 4;

    /**
     * Source-retained marker for int parameters that carry one of the result codes above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultType {
    }

    private static native int Init(boolean debug);
    private static native long Create(LQEffectRenderer renderer);
    private static native String GetTAG();
    private static native void SurfaceChanged(long context, int w, int h);
    private static native void DrawFrame(long context);
    private static native boolean Release(long context);
    private static native boolean LoadScenes(long context, String resPath);
    private static native boolean UnloadScenes(long context);
    private static native void SetFaceImageResProvider(long context, LQFaceImageResProvider provider);
    private static native void SetLargeImageBrandPath(long context, String largeAbsPath, String smallAbsPath);
    private static native boolean ExportMedia(long context, String dstFile, OnExportListener listener);
    public static native boolean FastStartMp4(String srcFile, String dstFile);

    static {
        // olog is loaded before LQMediaEffect, and Init runs only after both libraries are loaded,
        // once when the class is initialized. Version keeps the int that Init returns.
        System.loadLibrary("olog");
        System.loadLibrary("LQMediaEffect");
        Version = Init(true);
    }

    public static String getTAG() {
        return GetTAG();
    }

    /**
     * Native context handle, where 0 means none. Only create sets it and only release clears it.
     */
    private long mContext = 0L;

    /**
     * 创建媒体特效算法对象
     * @param renderer android opengl渲染对象
     * @return 创建成功返回true，失败返回false
     */
    public final boolean create(LQEffectRenderer renderer) {
        // Calling create while a context exists keeps that context and returns true without making
        // a second one.
        if (!isValid()) {
            mContext = Create(renderer);
        }
        return isValid();
    }

    /**
     * surface宽高变化时调用
     * @param w surface宽
     * @param h surface高
     */
    public final void surfaceChanged(int w, int h) {
        if (isValid()) {
            SurfaceChanged(mContext, w, h);
        }
    }

    /**
     * 渲染一帧画面
     */
    public final void drawFrame() {
        if (isValid()) {
            DrawFrame(mContext);
        }
    }

    /**
     * 销毁媒体特效算法对象
     * @return 销毁成功返回true，失败返回false
     */
    public final boolean release() {
        boolean result = false;
        if (isValid()) {
            result = Release(mContext);
            // The handle is cleared whatever Release returns, so isValid is false afterwards even
            // when this method returns false.
            mContext = 0L;
        }
        return result;
    }

    /**
     * 加载视频场景
     * @param pacPath 场景模板的路径
     * @return 加载成功返回true，失败返回false
     */
    public final boolean loadScenes(String pacPath) {
        if (isValid()) {
            return LoadScenes(mContext, pacPath);
        }
        return false;
    }

    /**
     * 卸载视频场景
     * @return 卸载成功返回true，失败返回false
     */
    public final boolean unloadScenes() {
        if (isValid()) {
            return UnloadScenes(mContext);
        }
        return false;
    }

    /**
     * 设置人脸图片资源提供器
     * @param provider 人脸图片提供器
     */
    public final void setFaceImageProvider(LQFaceImageResProvider provider) {
        if (isValid()) {
            SetFaceImageResProvider(mContext, provider);
        }
    }

    /**
     * 设置大图品牌图片路径
     */
    public final void setLargeImageBrandPath(String largeAbsPath, String smallAbsPath) {
        if (isValid()) {
            SetLargeImageBrandPath(mContext, largeAbsPath, smallAbsPath);
        }
    }

    /**
     * 当前是否可用
     * @return 可用返回true，反之false
     */
    final public boolean isValid() {
        return 0L != mContext;
    }

    /**
     * 获取算法对象指针
     * @return 返回算法指针
     */
    final public long getContext() {
        return mContext;
    }

    public interface OnExportListener {
        void onBegin();
        void onEnd(@ResultType int result);
    }

    /**
     * 导出媒体文件，无法开始导出时直接通过listener回调错误码
     */
    public final void exportMedia(String destFile, OnExportListener listener) {
        // In both failure cases the listener gets onBegin and then onEnd on the calling thread
        // before this method returns. The listener is dereferenced here, so it must not be null.
        if (!isValid()) {
            listener.onBegin();
            listener.onEnd(ErrorContext);
            return;
        }

        if (!ExportMedia(mContext, destFile, listener)) {
            listener.onBegin();
            listener.onEnd(Error);
        }
    }
}
