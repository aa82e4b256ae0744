/*
 * Implements the app's ImageLoader interface on top of Glide. init stores a Context and default
 * DisplayOptions, and the Context must be set before loadBitmap, loadBitmapSync or getCacheFile
 * build requests with it. Those three block the calling thread on Glide's future and return null
 * on failure or interruption. displayImage and preloadImage instead load asynchronously into the
 * target ImageView, and skip the load when its Activity is finishing. applyOptions is the shared
 * step that turns an ImageOptions, with the defaults filling unset values, into Glide placeholder,
 * error, sizing, cache, listener and decode-format settings.
 */
package com.soldelix.libimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.image.request.DisplayOptions2;
import app.image.request.ImageOptions;
import app.image.request.LoadCallback;
import lib.widget.rounded.CornerImageView;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideImageLoader implements ImageLoader {
    /**
     * Set only by init and used to start the blocking requests.
     */
    private Context context;
    /**
     * Fallback values that applyOptions reads whenever the per-request ImageOptions leave a field
     * null or -1.
     */
    private DisplayOptions defaults;

    @Override
    public void init(Context context, DisplayOptions displayOptions) {
        this.context = context;
        this.defaults = displayOptions;
    }

    @Override
    public Bitmap loadBitmap(ImageOptions imageOptions) {
        RequestBuilder<Bitmap> glideRequest = Glide.with(this.context).asBitmap();
        glideRequest.load(imageOptions.getTag());
        this.applyOptions(glideRequest, imageOptions, this.defaults);

        try {
            // submit().get() waits on the calling thread until Glide finishes, so call this off
            // the main thread; on failure or interruption the stack trace is printed and null is
            // returned.
            return (Bitmap) glideRequest.submit().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Bitmap loadBitmapSync(ImageOptions imageOptions) {
        RequestBuilder<Bitmap> glideRequest = Glide.with(this.context).asBitmap();
        glideRequest.load(imageOptions.getTag());
        this.applyOptions(glideRequest, imageOptions, this.defaults);
        // This differs from loadBitmap only by the skipMemoryCache(true) call on the request.
        RequestBuilder<Bitmap> syncRequest = (RequestBuilder) glideRequest.skipMemoryCache(true);

        try {
            return (Bitmap) syncRequest.submit().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void displayImage(ImageOptions imageOptions) {
        // getTarget is cast to ImageView, so a target of another type throws ClassCastException,
        // while a null target is ignored.
        ImageView imageView = (ImageView) imageOptions.getTarget();
        if (imageView != null) {
            Context context = imageView.getContext();
            if (context != null) {
                // The load is skipped only when the view's context is an Activity that is
                // finishing; any other context proceeds.
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    // This decodes still and animated images alike and skips applyOptions, so
                    // placeholders, size, cache and format options have no effect here.
                    RequestBuilder<Drawable> req = Glide.with(context).asDrawable();
                    req.load(imageOptions.getTag());
                    req.into(imageView);
                }
            }
        }
    }

    @Override
    public void preloadImage(ImageOptions imageOptions) {
        ImageView imageView = (ImageView) imageOptions.getTarget();
        if (imageView != null) {
            Context context = imageView.getContext();
            if (context != null) {
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    // Unlike displayImage, this request goes through applyOptions, with the stored
                    // defaults.
                    RequestBuilder<Drawable> req = Glide.with(context).load(imageOptions.getTag());
                    this.applyOptions(req, imageOptions, this.defaults);
                    if (imageOptions.getFallback() != null) {
                        RequestBuilder<Drawable> fallback = Glide.with(context).load(imageOptions.getFallback().getTag());
                        this.applyOptions(fallback, imageOptions.getFallback(), this.defaults);
                        // A second request for the fallback's own tag, built with the fallback's
                        // own options, is attached to the main request.
                        req.error(fallback);
                    }

                    // Shape settings apply only to BaseImageView targets; the else branch zeroes
                    // radius, border colour and width and turns oval off, so a view that earlier
                    // got a transformation does not keep it.
                    if (imageView instanceof BaseImageView) {
                        CornerImageView customImage = (BaseImageView) imageView;
                        DisplayOptions2 option = imageOptions.getTransformation();
                        if (option != null) {
                            if (option.isOval()) {
                                // When oval is set, the four corner radii are not applied.
                                customImage.setOval(option.isOval());
                            } else {
                                customImage.setCornerRadii(option.getTopLeftRadius(), option.getTopRightRadius(), option.getBottomRightRadius(), option.getBottomLeftRadius());
                            }

                            customImage.setBorderColor(option.getBorderColor());
                            customImage.setBorderWidth(option.getBorderWidth());
                        } else {
                            customImage.setCornerRadius(0.0F);
                            customImage.setOval(false);
                            customImage.setBorderColor(0);
                            customImage.setBorderWidth(0.0F);
                        }
                    }

                    req.into(imageView);
                }
            }
        }
    }

    /**
     * Mutates the given builder through Glide's option calls. With fade-in, the placeholder is
     * cleared and the scale type and error drawable are left unset; otherwise request values win
     * and defaultOptions fill in.
     */
    @SuppressLint("CheckResult")
    private void applyOptions(RequestBuilder requestBuilder, ImageOptions options, DisplayOptions defaultOptions) {
        ImageView.ScaleType type;
        if (options.isFadeIn()) {
            requestBuilder.placeholder(0);
            requestBuilder.placeholder((Drawable) null);
        } else {
            requestBuilder.placeholder(options.getPlaceholder() != null ? options.getPlaceholder() : defaultOptions.getPlaceholder());
            if (options.getScaleType() != null) {
                type = options.getScaleType();
            } else {
                type = defaultOptions.getScaleType();
            }

            if (type != null) {
                // Only CENTER_CROP and FIT_CENTER are supported; any other resolved scale type
                // throws IllegalArgumentException, and a null one adds no transform.
                switch (type) {
                    case CENTER_CROP:
                        requestBuilder.centerCrop();
                        break;
                    case FIT_CENTER:
                        requestBuilder.fitCenter();
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid Actual ScaleType");
                }
            }

            // Error drawable order is the request's error drawable, then its placeholder, then the
            // default error drawable; a request with only a placeholder shows that placeholder on
            // failure.
            Drawable errorDrawable = options.getErrorDrawable();
            if (errorDrawable == null) {
                errorDrawable = options.getPlaceholder();
            }

            requestBuilder.error(errorDrawable == null ? defaultOptions.getErrorDrawable() : errorDrawable);
        }

        int targetWidth = options.getTargetWidth();
        int targetHeight = options.getTargetHeight();
        // The size override is applied only when both target dimensions are positive.
        if (targetWidth > 0 && targetHeight > 0) {
            requestBuilder.override(targetWidth == ImageOptions.NO_VALUE ? Integer.MIN_VALUE : targetWidth, targetHeight == ImageOptions.NO_VALUE ? Integer.MIN_VALUE : targetHeight);
        }

        // With the memory-cache flag the request only disables animation; otherwise a placeholder
        // resource id is taken from the request, else from the defaults, and -1 in both adds none.
        if (options.isMemoryCache()) {
            requestBuilder.dontAnimate();
        } else {
            int res;
            if (options.getResourceId() != -1) {
                res = options.getResourceId();
            } else {
                res = defaultOptions.getPlaceholderResId();
            }

            if (res != -1) {
                requestBuilder.placeholder(res);
            }
        }

        DiskCacheStrategy strategy = DiskCacheStrategy.ALL;
        // Circle crop selects DiskCacheStrategy.AUTOMATIC, and all other requests use DiskCacheStrategy.ALL.
        if (options.isCircleCrop()) {
            strategy = DiskCacheStrategy.AUTOMATIC;
        }

        requestBuilder.diskCacheStrategy(strategy);
        // The listener forwards results to the LoadCallback and always returns false, so Glide
        // still delivers the resource or error to the target itself.
        if (options.getCallback() != null) {
            final LoadCallback callback = options.getCallback();
            requestBuilder.listener(new RequestListener<Object>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onLoadStarted();
                    }

                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        // Bitmaps pass as they are, BitmapDrawables are unwrapped and GIFs report
                        // their first frame; any other resource type reaches no callback method.
                        if (resource instanceof Bitmap) {
                            callback.onBitmapLoaded((Bitmap) resource);
                        } else if (resource instanceof BitmapDrawable) {
                            callback.onBitmapLoaded(((BitmapDrawable) resource).getBitmap());
                        } else if (resource instanceof GifDrawable) {
                            callback.onBitmapLoaded(((GifDrawable) resource).getFirstFrame());
                        }
                    }

                    return false;
                }
            });
        }

        Bitmap.Config bitmapConfig;
        if (options.getConfig() != null) {
            bitmapConfig = options.getConfig();
        } else {
            bitmapConfig = defaultOptions.getConfig();
        }

        if (bitmapConfig != null) {
            DecodeFormat format;
            // Only ARGB_8888 and RGB_565 map to a Glide DecodeFormat; any other config throws, and
            // a null config leaves Glide's default format.
            switch (bitmapConfig) {
                case ARGB_8888:
                    format = DecodeFormat.PREFER_ARGB_8888;
                    break;
                case RGB_565:
                    format = DecodeFormat.PREFER_RGB_565;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid Bitmap Config");
            }

            requestBuilder.format(format);
        }

    }

    @Override
    public File getCacheFile(ImageOptions imageOptions) {
        // downloadOnly fetches the source into Glide's disk cache and returns that file, blocking
        // like loadBitmap and ignoring the request's other options.
        RequestBuilder<File> glideRequest = Glide.with(this.context).downloadOnly();
        glideRequest.load(imageOptions.getTag());

        try {
            return (File) glideRequest.submit().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void cancelDisplay(View targetView) {
        // Clears any Glide request bound to the view so a pending load does not land on it later;
        // a null view or one without a context is ignored.
        if (targetView != null && targetView.getContext() != null) {
            Glide.with(targetView).clear(targetView);
        }

    }
}
