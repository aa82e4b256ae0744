/*
 * Bridges an album editing scene to a native renderer. sceneDidLoad creates a native album handle
 * in mContext, loads the fonts and sets up the face-image reader, and sceneDidUnload frees that
 * handle. Each public query or edit posts a task through the effect control's postEvent and makes
 * the caller wait on a CountDownLatch until the task has run the native call and stored its
 * result. Gesture callbacks post the same kind of task without waiting, and a single tap that hits
 * a widget is sent back to the listener on the main looper. sceneDidLoad must succeed, and
 * loadPage must set mCurrentPage, before the other calls can return real results.
 */
package com.soldelix.tonot.libmediaeffect.album.scene;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.core.util.Consumer;

import com.soldelix.tonot.libmediaeffect.LQEffectControl;
import com.soldelix.tonot.libmediaeffect.LQEffectScene;
import com.soldelix.tonot.libmediaeffect.album.LQAlbum;
import com.soldelix.tonot.libmediaeffect.album.LQAlbumPage;
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImage;
import com.soldelix.tonot.libmediaeffect.faceImage.LQFaceImageReader;
import com.soldelix.tonot.libmediaeffect.gesture.LQGestureDetector;
import com.soldelix.tonot.libmediaeffect.gesture.LQPanGestureDetector;
import com.soldelix.tonot.libmediaeffect.gesture.LQPinchGestureDetector;
import com.soldelix.tonot.libmediaeffect.gesture.LQTapGestureDetector;
import com.soldelix.tonot.libmediaeffect.widgets.diff.LQWidgetDiff;
import com.winom.olog.b_2;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own listener for pan, pinch and tap gestures, so every detector event ends up in one
 * of the onAction overloads below.
 */
public class LQAlbumScene extends LQEffectScene implements LQPanGestureDetector.LQPanGestureListener,
        LQPinchGestureDetector.LQPinchGestureListener, LQTapGestureDetector.LQDoubleTapGestureListener {

    /**
     * Result codes from the native UpdateText call, wrapped for callers of updateText.
     */
    public enum LQTextError {
        Success(0),
        Unknown(1),
        Error(2),
        OutOfMaxLength(3),
        OutOfMaxLine(4);
        /**
         * Holds the numeric code, but the lookup in from uses its own switch and does not read
         * this field.
         */
        private final int value;

        LQTextError(int value) {
            this.value = value;
        }

        /**
         * Turns a native code into a constant. For example 3 gives OutOfMaxLength and 4 gives
         * OutOfMaxLine, while 1 and any code outside 0 to 4 (such as 7 or -1) fall through to
         * Unknown.
         */
        static LQTextError from(int value) {
            switch (value) {
                case 0:
                    return Success;
                case 2:
                    return Error;
                case 3:
                    return OutOfMaxLength;
                case 4:
                    return OutOfMaxLine;
            }
            return Unknown;
        }
    }

    /**
     * Returns the native album handle; 0 means creation failed, and sceneDidLoad checks for that.
     */
    private static native long CreateAlbum();

    private static native void ReleaseAlbum(long handle);

    /**
     * In these natives the first long is the pointer handed to sceneDidLoad or the dp passed to a
     * posted task, and handle is always mContext.
     */
    private static native boolean LoadFonts(long l, long handle, String[] fontPaths);

    private static native boolean SetFaceImageReader(long l, long handle, LQFaceImageReader reader, LQFaceImage faceImage);

    static native boolean LoadPage(long l, long handle, byte[] data, String layout, String res, boolean loadRes);

    static native long PageDiff(long l, long handle, String layout, String res);

    static native Bitmap RendererWidget(long l, long handle, String wid, int dsty, int dstwh);

    static native Bitmap RendererPage(long l, long handle, int dsty, int dstwh);

    static native boolean IsEdited(long l, long handle, String wid);

    static native boolean SetEdited(long l, long handle, String wid, boolean edited);

    static native boolean UpdateImage(long l, long handle, String wid, String gesture, Bitmap image, int width, int height, float x, float y, float w, float h);

    static native boolean UpdateImage2(long l, long handle, String wid, String gesture, int width, int height, float x, float y, float w, float h);

    static native int UpdateText(long l, long handle, String wid, String text, boolean latest);

    static native void Pan(long l, long handle, float dx, float dy, int action);

    static native void Pinch(long l, long handle, float cx, float cy, float ox, float oy, float ns, int action);

    static native void DoubleTap(long l, long handle, float x, float y);

    static native String SingleTap(long l, long handle, float x, float y);


    static String TAG = "LQAlbumScene";

    /**
     * Upper limit on the longer side of an image given to updateImage. A 2048x1536 image passes,
     * but 2049x10 is rejected.
     */
    static int MaxImageLength = 2048;

    /**
     * Stays null when no listener is given; the weak reference means this scene does not keep the
     * listener alive.
     */
    WeakReference<LQAlbumSceneListener> mListener = null;


    private String[] mFontsPath = null;
    LQAlbum mAlbum = null;
    /**
     * Set only by a successful loadPage and cleared when a load fails; pageDiff reads its layout
     * and res.
     */
    LQAlbumPage mCurrentPage = null;

    private LQFaceImageReaderWrapper mReader = null;

    /**
     * Native album handle. 0 means nothing is loaded, and every posted task checks it before
     * calling native code.
     */
    long mContext = 0;

    public LQAlbumScene(LQAlbum album, LQFaceImageReader reader, String[] fontPath, LQAlbumSceneListener listener) {
        super(album.getPath(), LQEffectScene.SceneType.Album);
        if (listener != null) {
            mListener = new WeakReference<>(listener);
        }
        if (reader != null) {
            mReader = new LQFaceImageReaderWrapper(reader);
        }

        mAlbum = album;
        // fontPath must not be null. Copying the array means later changes to the caller's array
        // do not change the fonts loaded in sceneDidLoad.
        mFontsPath = new String[fontPath.length];
        System.arraycopy(fontPath, 0, mFontsPath, 0, fontPath.length);

        // Each detector reports back to this scene; getGestureDetectors hands them to the base
        // scene.
        mPanGestureDetector = new LQPanGestureDetector(this);
        mDoubleTapGestureDetector = new LQTapGestureDetector(this);
        mPinchGestureDetector = new LQPinchGestureDetector(this);
    }

    private static Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Returns false when a handle already exists, when CreateAlbum returns 0, or when loading
     * fonts or setting the reader fails. After a failure that happens once the handle exists, the
     * handle is released and mContext goes back to 0, so a later call can try again.
     */
    @Override
    protected boolean sceneDidLoad(long natptr) {
        //If the album is already loaded, will not create it repeatedly.
        if (0 != mContext) {
            b_2.b(TAG, "scene context already exists");
            return false;
        }

        mContext = CreateAlbum();
        if (0 == mContext) {
            b_2.b(TAG, "scene failed to create native context");
            return false;
        }

        // A null or empty font list is not fatal; loading simply goes on without fonts.
        if (null != mFontsPath && mFontsPath.length > 0) {
            boolean ret = LoadFonts(natptr, mContext, mFontsPath);
            b_2.c(TAG, "load fonts " + ret);
            if (!ret) {
                ReleaseAlbum(mContext);
                mContext = 0;
                return false;
            }
        } else {
            b_2.e(TAG, "fonts empty");
        }


        if (null != mReader) {
            //Placeholder face image covering the whole normalized area.
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            // A rectangle from 0,0 to 1,1 spans the whole normalized area, matching the 0 to 1
            // range that updateImage also expects.
            RectF area = new RectF(0, 0, 1, 1);
            if (!SetFaceImageReader(natptr, mContext, mReader, new LQFaceImage(bitmap, area))) {
                b_2.b(TAG, "scene failed to set face image reader");
                ReleaseAlbum(mContext);
                mContext = 0;
                return false;
            }
        }
        return true;
    }

    /**
     * Can be called again safely because the handle is released only when it is nonzero. It always
     * reports true.
     */
    @Override
    protected boolean sceneDidUnload(long natptr) {
        if (0 != mContext) {
            ReleaseAlbum(mContext);
            mContext = 0;
        }
        return true;
    }


    /**
     * Renders one widget at the requested size. Returns null when there is no control, when the
     * context is 0, or when the native call returns no bitmap.
     */
    public Bitmap rendererWidget(String wid, Size size) {
        LQEffectControl control = mControl.get();
        if (null == control) {
            b_2.b(TAG, "rendererWidget " + wid + " effect control nil");
            return null;
        }

        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array gives the anonymous task a slot it can write to, because it can only
        // capture effectively final locals.
        Bitmap[] image= new Bitmap[]{null};
        control.postEvent(new Consumer<Long>() {
            @Override
            public void accept(Long dp) {
                if(0 != mContext) {
                    Bitmap bitmap = RendererWidget(dp, mContext, wid, size.getWidth(), size.getHeight());
                    if (null == bitmap) {
                        b_2.b(TAG, "renderWidget " + wid + " error image nil");
                    }
                    image[0] = bitmap;
                } else {
                    b_2.b(TAG, "renderWidget " + wid + " invalid context");
                }
                // The count is reached in both branches, so the waiting caller is released even
                // when the context is 0.
                latch.countDown();
            }
        });

        try {
            // If the thread is interrupted the wait ends early, and the method returns whatever
            // the slot holds at that moment.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return image[0];
    }


    /**
     * Renders the whole current page at the requested size, using the same post-and-wait steps as
     * rendererWidget.
     */
    public Bitmap rendererPage(Size size) {
        LQEffectControl control = mControl.get();
        if (null == control) {
            b_2.b(TAG, "rendererPage effect control nil");
            return null;
        }

        CountDownLatch latch = new CountDownLatch(1);
        Bitmap[] image= new Bitmap[]{null};
        control.postEvent(new Consumer<Long>() {
            @Override
            public void accept(Long dp) {
                if(0 != mContext) {
                    Bitmap bitmap = RendererPage(dp, mContext, size.getWidth(), size.getHeight());
                    if (null == bitmap) {
                        b_2.b(TAG, "rendererPage error image nil");
                    }
                    image[0] = bitmap;
                } else {
                    b_2.b(TAG, "rendererPage invalid context");
                }
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return image[0];
    }

    /**
     * Loads one page's layout and resources from data and makes it the current page when that
     * works. Returns false when there is no control, when the context is 0, or when the native
     * load fails.
     */
    public boolean loadPage(LQAlbumPage page, byte[] data, boolean loadRes) {
        LQEffectControl control = mControl.get();
        if (null == control) {
            b_2.b(TAG, "loadPage " + page.getId() + " " + page.getName() + " effect control nil");
            return false;
        }
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean result = new AtomicBoolean(false);
        control.postEvent(new Consumer<Long>() {
            @Override
            public void accept(Long dp) {
                if (0 != mContext) {
                    boolean ret = LoadPage(dp, mContext, data, page.getLayout(), page.getRes(), loadRes);
                    // The current page is cleared before the result is checked, so a failed load
                    // never leaves the old page looking current.
                    mCurrentPage = null;
                    if (ret) {
                        mCurrentPage = page;
                    }
                    b_2.c(TAG, "loadPage " + page.getId() + " " + page.getName() + " result " + ret + " loadRes " + loadRes);
                    result.set(ret);
                } else {
                    b_2.c(TAG, "loadPage " + page.getId() + " " + page.getName() + " context invalid loadRes " + loadRes);
                }
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result.get();
    }

    /**
     * Asks the native side how the loaded page differs. If it returns a nonzero handle, that
     * handle is wrapped together with the album id, the album version and the page id. Returns
     * null when no page is loaded, when the context is 0, or when the native side returns 0.
     */
    public LQWidgetDiff pageDiff() {
        LQEffectControl control = mControl.get();
        if (null == control) {
            b_2.b(TAG, "pageDiff effect control nil");
            return null;
        }

        CountDownLatch latch = new CountDownLatch(1);
        LQWidgetDiff[] diff = new LQWidgetDiff[1];
        control.postEvent(new Consumer<Long>() {
            @Override
            public void accept(Long dp) {
                if (null != mCurrentPage && 0 != mContext) {
                    long data = PageDiff(dp, mContext, mCurrentPage.getLayout(), mCurrentPage.getRes());
                    if (0 != data) {
                        diff[0] = new LQWidgetDiff(mAlbum.getId(), mAlbum.getVersion(), mCurrentPage.getId(), data);
                    }
                    b_2.c(TAG, "pageDiff " + mCurrentPage.getId() + " " + (null != diff[0]));
                } else {
                    b_2.b(TAG, "pageDiff but released");
                }

                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            // Unlike the other waits, an interrupt here returns null at once instead of reading
            // the slot.
            b_2.b(TAG, "pageDiff exception " + e);
            return null;
        }
        return diff[0];
    }

    /**
     * Checks the bitmap's longer side and the area's size before posting anything, so requests
     * that break the rules never reach the native side.
     */
    public boolean updateImage(String wid, Bitmap image, String gestureId, RectF area) {
        LQEffectControl control = mControl.get();
        if (null == control) {
            b_2.b(TAG, "updateImage " + wid + " effect control nil");
            return false;
        }

        int image_length = Math.max(image.getWidth(), image.getHeight());
        if (MaxImageLength < image_length) {
            b_2.b(TAG, "updateImage " + wid + " image size too big");
            return false;
        }

        // The width and height of area must each lie in (0, 1]. For example, left 0.1, top 0.2,
        // right 0.6, bottom 0.9 gives width 0.5 and height 0.7, which passes and is sent as 0.1,
        // 0.2, 0.5, 0.7.
        if (area.width() > 1 || area.width() <= 0 || area.height() > 1 || area.height() <= 0) {
            b_2.b(TAG, "updateImage " + wid + " not normalization rect " + area);
            return false;
        }

        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean result = new AtomicBoolean(false);
        control.postEvent(new Consumer<Long>() {
            @Override
            public void accept(Long dp) {
                if (0 != mContext) {
                    boolean ret = UpdateImage(dp, mContext, wid, gestureId, image, image.getWidth(), image.getHeight(), area.left, area.top, area.width(), area.height());
                    b_2.c(TAG, "updateImage " + wid + " result " + ret);
                    result.set(ret);
                } else {
                    b_2.b(TAG, "updateImage " + wid + " invalid context");
                }
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result.get();
    }

    /**
     * Works like the bitmap version but sends only the size, with no pixels.
     */
    public boolean updateImage(String wid, Size size, String gestureId, RectF area) {
        LQEffectControl control = mControl.get();
        if (null == control) {
            b_2.b(TAG, "updateImage2 " + wid + " effect control nil");
            return false;
        }

        int image_length = Math.max(size.getWidth(), size.getHeight());
        if (MaxImageLength < image_length) {
            b_2.b(TAG, "updateImage2 " + wid + " image size too big");
            return false;
        }

        if (area.width() > 1 || area.width() <= 0 || area.height() > 1 || area.height() <= 0) {
            b_2.b(TAG, "updateImage2 " + wid + " not normalization rect " + area);
            return false;
        }

        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean result = new AtomicBoolean(false);
        control.postEvent(new Consumer<Long>() {
            @Override
            public void accept(Long dp) {
                if (0 != mContext) {
                    // The bitmap version passes left, top, width and height, not right and bottom,
                    // and so does this call.
                    boolean ret =  UpdateImage2(dp, mContext, wid, gestureId, size.getWidth(), size.getHeight(), area.left, area.top, area.width(), area.height());
                    b_2.c(TAG, "updateImage2 " + wid + " result " + ret);
                    result.set(ret);
                } else {
                    b_2.b(TAG, "updateImage2 " + wid + " invalid context");
                }
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result.get();
    }

    /**
     * Applies text to a widget and returns the native result code. If there is no control, the
     * context is 0, or the wait is interrupted before the task runs, the result stays at the
     * default Error.
     */
    public LQTextError updateText(String wid, String text, boolean latest) {
        LQEffectControl control = mControl.get();
        if (null == control) {
            b_2.b(TAG, "updateImage " + wid + " effect control nil");
            return LQTextError.Error;
        }

        CountDownLatch latch = new CountDownLatch(1);
        // Starts out as Error, so any path that skips the native call reports Error rather than
        // Success.
        LQTextError[] error = new LQTextError[]{LQTextError.Error};
        control.postEvent(new Consumer<Long>() {
            @Override
            public void accept(Long dp) {
                if (0 != mContext) {
                    int value = UpdateText(dp, mContext, wid, text, latest);
                    b_2.c(TAG, "updateText " + wid + " result " + value + " raster " + latest);
                    error[0] = LQTextError.from(value);
                } else {
                    b_2.b(TAG, "updateText " + wid + " invalid context raster " + latest);
                }
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return error[0];
    }

    /**
     * Returns false both when the widget is not edited and when the call could not run, so false
     * alone does not tell these apart.
     */
    public boolean isEdited(String wid) {
        LQEffectControl control = mControl.get();
        if (null == control) {
            b_2.b(TAG, "isEdited " + wid + " effect control nil");
            return false;
        }

        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean result = new AtomicBoolean(false);
        control.postEvent(new Consumer<Long>() {
            @Override
            public void accept(Long dp) {
                if (0 != mContext) {
                    boolean ret = IsEdited(dp, mContext, wid);
                    b_2.c(TAG, "isEdited " + wid + " result " + ret);
                    result.set(ret);
                } else {
                    b_2.b(TAG, "isEdited " + wid + " invalid context ");
                }

                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            b_2.b(TAG, "isEdited exception " + e);
        }
        return result.get();
    }

    /**
     * Sets the widget's edited flag and returns the native result; any failure before the native
     * call also gives false.
     */
    public boolean setEdited(String wid, boolean edi) {
        LQEffectControl control = mControl.get();
        if (null == control) {
            b_2.b(TAG, "setEdited " + wid + " effect control nil");
            return false;
        }

        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean result = new AtomicBoolean(false);
        control.postEvent(new Consumer<Long>() {
            @Override
            public void accept(Long dp) {
                if (0 != mContext) {
                    boolean ret = SetEdited(dp, mContext, wid, edi);
                    b_2.c(TAG, "setEdited " + wid + " result " + ret);
                    result.set(ret);
                } else {
                    b_2.b(TAG, "setEdited " + wid + " invalid context");
                }
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            b_2.b(TAG, "setEdited exception " + e);
        }
        return result.get();
    }

    /**
     * Returns the pan, double-tap and pinch detectors, in that order.
     */
    @Override
    protected LQGestureDetector[] getGestureDetectors() {
        return new LQGestureDetector[]{mPanGestureDetector, mDoubleTapGestureDetector, mPinchGestureDetector};
    }

    private LQPanGestureDetector mPanGestureDetector;
    private LQTapGestureDetector mDoubleTapGestureDetector;
    private LQPinchGestureDetector mPinchGestureDetector;

    /**
     * Reads position and state on the calling thread and does not wait. The posted task works on
     * these copied values, not on the detector, whose fields may change before the task runs.
     */
    @Override
    public void onAction(LQPanGestureDetector detector) {
        LQEffectControl control = mControl.get();
        if (null == control) {
            b_2.b(TAG, "onAction pan effect control nil");
            return;
        }
        float x = detector.getX();
        float y = detector.getY();
        // The state is sent to native code as its integer value.
        int state = detector.getState().getValue();
        control.postEvent(new Consumer<Long>() {
            @Override
            public void accept(Long dp) {
                if (0 != mContext) {
                    Pan(dp, mContext, x, y, state);
                } else {
                    b_2.b(TAG, "onAction pan invalid context");
                }
            }
        });
    }

    /**
     * Copies both touch points, the scale and the state before posting, for the same reason as the
     * pan handler.
     */
    @Override
    public void onAction(LQPinchGestureDetector detector) {
        LQEffectControl control = mControl.get();
        if (null == control) {
            b_2.b(TAG, "onAction pinch effect control nil");
            return;
        }
        float x0 = detector.getX1();
        float y0 = detector.getY1();
        float x1 = detector.getX2();
        float y1 = detector.getY2();
        float scale = detector.getScale();
        int state = detector.getState().getValue();
        control.postEvent(new Consumer<Long>() {
            @Override
            public void accept(Long dp) {
                if (0 != mContext) {
                    Pinch(dp, mContext, x0, y0, x1, y1, scale, state);
                } else {
                    b_2.b(TAG, "onAction pinch invalid context");
                }
            }
        });
    }

    /**
     * A double tap goes straight to native code. A single tap asks native code which widget was
     * hit and does nothing more when that id is null.
     */
    @Override
    public void onAction(LQTapGestureDetector detector) {
        LQEffectControl control = mControl.get();
        if (null == control) {
            b_2.b(TAG, "onAction tap effect control nil");
            return;
        }
        float x = detector.getX();
        float y = detector.getY();
        LQTapGestureDetector.Type type = detector.getType();
        control.postEvent(new Consumer<Long>() {
            @Override
            public void accept(Long dp) {
                if (0 != mContext) {
                    if (LQTapGestureDetector.Type.Double == type) {
                        DoubleTap(dp, mContext, x, y);
                    } else if (LQTapGestureDetector.Type.Single == type) {
                        String widgetId = SingleTap(dp, mContext, x, y);
                        if (null != widgetId) {
                            // The listener is called on the main looper rather than on the thread
                            // that runs the posted task.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    // Both checks are needed: mListener is null when no listener
                                    // was given, and get() returns null once the listener has been
                                    // collected.
                                    if (null != mListener) {
                                        LQAlbumSceneListener listener = mListener.get();
                                        if (null != listener) {
                                            listener.onItemClicked(widgetId);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        b_2.b(TAG, "onAction tap unknown tap type");
                    }
                } else {
                    b_2.b(TAG, "onAction tap invalid context");
                }
            }
        });
    }

}
