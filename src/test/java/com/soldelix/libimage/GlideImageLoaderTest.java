/*
 * Registers GlideImageLoader as the ImageLoader implementation in ServiceManager, initialises it
 * with default display options, and checks two things: preloadImage decodes a file into a view at
 * the requested size, and it rejects the FIT_XY scale type. Native graphics mode makes Bitmap
 * encoding and decoding work on real pixels. tearDown calls Glide.tearDown so every test starts
 * with a fresh Glide instance.
 */
package com.soldelix.libimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.image.request.ImageOptions;
import app.service.ServiceManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideImageLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ImageLoader loader;

    @Before
    public void setUp() {
        // The loader is registered and fetched anew for each test, then initialised before any
        // request is made.
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        loader = ServiceManager.getInstance().get(ImageLoader.class);
        loader.init(context, DisplayOptions.createDefault());
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void preloadImagePutsTheFileIntoTheViewAtTheTargetSize() throws Exception {
        // The source is 80x60, a 4:3 shape, while the target is 40x20, a 2:1 shape, so the
        // asserted 40 and 20 come from the requested target size and not from the image's own
        // proportions.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BaseImageView view = new BaseImageView(context);
        loader.preloadImage(new ImageOptions.Builder().setTarget(view).setTag(file)
                .setTargetWidth(40).setTargetHeight(20).build());

        // Waits up to 500 rounds of 10 ms, about 5 s; the sleep comes before the idle so Glide's
        // background decode has time to post its result to the main looper.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = view.getDrawable();
        assertNotNull(drawable);
        assertEquals(40, drawable.getIntrinsicWidth());
        assertEquals(20, drawable.getIntrinsicHeight());
    }

    /**
     * A request that sets FIT_XY must throw IllegalArgumentException from preloadImage; no image
     * work is needed for the check.
     */
    @Test(expected = IllegalArgumentException.class)
    public void onlyCenterCropAndFitCenterAreAccepted() {
        loader.preloadImage(new ImageOptions.Builder().setTarget(new ImageView(context)).setTag("x")
                .setScaleType(ImageView.ScaleType.FIT_XY).build());
    }
}
