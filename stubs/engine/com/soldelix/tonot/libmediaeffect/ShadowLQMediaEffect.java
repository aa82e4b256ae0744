/*
 * Stand-in for the effect engine's native library (libLQMediaEffect), which is not to be had: the
 * native methods LQMediaEffect declares, given to it by Robolectric (robolectric.properties
 * instruments com.soldelix.tonot.libmediaeffect, which also makes its System.loadLibrary calls
 * no-ops, and registers this shadow). Test scope only.
 *
 * A pack is the stand-in's own format, as the server replacement makes it: a zip locked with
 * PACK_KEY (what GetTAG answers; the real engine's key is not known here) holding params.json
 * (LQEffectParams), config.json (the Lottie animation) and images/<name>. A context loads the
 * unzipped pack; each DrawFrame asks the renderer for the next frame, which LQLottieFrameProvider
 * draws from the chosen photos; an export writes the frame at the middle of the animation as a
 * JPEG, or for an image scene (no frames: its photos come through the face image provider) the
 * photos one under another at the pack's output size. An album directory (album.json, see
 * album.scene.ShadowLQAlbumScene) loads as well and draws no frames: its pages are drawn by the
 * album scene.
 */
package com.soldelix.tonot.libmediaeffect;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(LQMediaEffect.class)
public class ShadowLQMediaEffect {
    public static final String PACK_KEY = "stand-in-pack-key";
    static final int VERSION = 1;

    /** One engine context. */
    static class Context {
        LQEffectRenderer renderer;
        String packPath;
        int frame;
        ByteBuffer lastFrame;
        LQFaceImageResProvider faces;
    }

    static final Map<Long, Context> CONTEXTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    /** The bytes of a file of the pack the context has loaded, or null. */
    static byte[] read(long context, String name) {
        Context c = CONTEXTS.get(context);
        if (c == null || c.packPath == null) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(c.packPath, name).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** The directory a context has loaded, or null. */
    public static String packPath(long context) {
        Context c = CONTEXTS.get(context);
        return c == null ? null : c.packPath;
    }

    /** The last frame a context drew (RGBA, renderer's frame size), or null. */
    public static ByteBuffer lastFrame(long context) {
        Context c = CONTEXTS.get(context);
        return c == null ? null : c.lastFrame;
    }

    @Implementation
    protected static int Init(boolean debug) {
        return VERSION;
    }

    @Implementation
    protected static long Create(LQEffectRenderer renderer) {
        Context c = new Context();
        c.renderer = renderer;
        long handle = NEXT.getAndIncrement();
        CONTEXTS.put(handle, c);
        return handle;
    }

    @Implementation
    protected static String GetTAG() {
        return PACK_KEY;
    }

    @Implementation
    protected static void SurfaceChanged(long context, int w, int h) {
    }

    @Implementation
    protected static void DrawFrame(long context) {
        Context c = CONTEXTS.get(context);
        if (c == null || c.packPath == null || !new File(c.packPath, "config.json").isFile()) {
            return;
        }
        int frames = 48;
        c.lastFrame = c.renderer.getFrame((c.frame++ % frames) / (float) frames);
    }

    @Implementation
    protected static boolean Release(long context) {
        return CONTEXTS.remove(context) != null;
    }

    @Implementation
    protected static boolean LoadScenes(long context, String resPath) {
        Context c = CONTEXTS.get(context);
        if (c == null || resPath == null || !new File(resPath, "album.json").isFile()
                && (!new File(resPath, "params.json").isFile() || !new File(resPath, "config.json").isFile())) {
            return false;
        }
        c.packPath = resPath;
        c.frame = 0;
        return true;
    }

    @Implementation
    protected static boolean UnloadScenes(long context) {
        Context c = CONTEXTS.get(context);
        if (c == null) {
            return false;
        }
        c.packPath = null;
        c.lastFrame = null;
        return true;
    }

    @Implementation
    protected static void SetFaceImageResProvider(long context, LQFaceImageResProvider provider) {
        Context c = CONTEXTS.get(context);
        if (c != null) {
            c.faces = provider;
        }
    }

    @Implementation
    protected static void SetLargeImageBrandPath(long context, String largeAbsPath, String smallAbsPath) {
    }

    @Implementation
    protected static boolean ExportMedia(long context, String dstFile, LQMediaEffect.OnExportListener listener) {
        Context c = CONTEXTS.get(context);
        if (c == null || c.packPath == null) {
            return false;
        }
        listener.onBegin();
        ByteBuffer frame = c.renderer.getFrame(0.5f);
        int result = LQMediaEffect.Error;
        Bitmap bitmap = null;
        if (frame != null) {
            bitmap = Bitmap.createBitmap(c.renderer.getFrameWidth(), c.renderer.getFrameHeight(), Bitmap.Config.ARGB_8888);
            frame.position(0);
            bitmap.copyPixelsFromBuffer(frame);
        } else if (c.faces != null && c.faces.getFaceImageResCount() > 0) {
            LQEffectParams params = new com.google.gson.Gson().fromJson(new String(read(context, "params.json"),
                    java.nio.charset.StandardCharsets.UTF_8), LQEffectParams.class);
            bitmap = Bitmap.createBitmap(params.getOutWidth(), params.getOutHeight(), Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            int count = c.faces.getFaceImageResCount();
            int strip = params.getOutHeight() / count;
            for (int i = 0; i < count; i++) {
                LQFaceImageResProvider.LQFaceImageRes res = c.faces.getFaceImageRes(i);
                if (res != null) {
                    canvas.drawBitmap(res.mFaceImage, null, new android.graphics.Rect(0, i * strip, params.getOutWidth(), (i + 1) * strip), null);
                }
            }
        }
        if (bitmap != null) {
            try (OutputStream out = new FileOutputStream(dstFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                result = LQMediaEffect.Success;
            } catch (IOException e) {
                result = LQMediaEffect.Error;
            }
        }
        listener.onEnd(result);
        return true;
    }

    @Implementation
    protected static boolean FastStartMp4(String srcFile, String dstFile) {
        try {
            Files.copy(new File(srcFile).toPath(), new File(dstFile).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
