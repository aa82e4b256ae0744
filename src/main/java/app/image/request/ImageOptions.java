/*
 * Describes one image request for the ImageLoader: the target view and tag, target size, scale
 * type, placeholder and error drawables, fade-in, memory caching, a LoadCallback, a fallback
 * request, circle crop, pixel config and a DisplayOptions2 transformation. Values are set on the
 * nested Builder and fixed when build() runs the private constructor. Placeholder and error
 * resource ids become Drawables only at that moment, through the target view's Context, so an id
 * takes effect only if a target is set before build().
 */
package app.image.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * 用于加载和展现Image的一些选项
 */
public class ImageOptions {

    private Drawable placeholder;

    private Drawable errorDrawable;

    private ImageView.ScaleType scaleType;

    /**
     * Besides receiving the image, this view supplies the Context the constructor uses to resolve
     * resource ids.
     */
    private View target;

    private Object tag;

    /**
     * Stays 0 unless setTargetWidth is called; the same holds for targetHeight.
     */
    private int targetWidth;

    private int targetHeight;

    /**
     * The -1 initializer is replaced by the constructor with the Builder's value.
     */
    private int resourceId = -1;

    private boolean fadeIn;

    private boolean memoryCache;

    private LoadCallback callback;

    private ImageOptions fallback;

    private boolean circleCrop;

    private Bitmap.Config config;

    private DisplayOptions2 transformation;

    public static int NO_VALUE = Integer.MIN_VALUE;

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public LoadCallback getCallback() {
        return callback;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public DisplayOptions2 getTransformation() {
        return transformation;
    }

    public View getTarget() {
        return target;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public ImageOptions getFallback() {
        return fallback;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isMemoryCache() {
        return memoryCache;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    private ImageOptions(Builder builder) {
        // A nonzero resource id wins over an explicit drawable when a target exists. Example:
        // setPlaceholder(d) plus setPlaceholderResId(r) with a target gives the drawable loaded
        // for r; without a target the id is ignored and d is used.
        if (builder.target != null && builder.placeholderResId != 0) {
            placeholder = ContextCompat.getDrawable(builder.target.getContext(), builder.placeholderResId);
        } else {
            placeholder = builder.placeholder;
        }
        // The error drawable follows the same rule: a nonzero errorResId with a target is loaded
        // from resources, otherwise the Builder's errorDrawable is kept.
        if (builder.target != null && builder.errorResId != 0) {
            errorDrawable = ContextCompat.getDrawable(builder.target.getContext(), builder.errorResId);
        } else {
            errorDrawable = builder.errorDrawable;
        }
        scaleType = builder.placeholderScaleType;
        scaleType = builder.scaleType;
        target = builder.target;
        tag = builder.tag;
        int reservedValue = builder.reservedInt;
        targetWidth = builder.targetWidth;
        targetHeight = builder.targetHeight;
        resourceId = builder.reservedInt2;
        float ratio = builder.reservedFloat;
        fadeIn = builder.fadeIn;
        memoryCache = builder.memoryCache;
        callback = builder.callback;
        fallback = builder.fallback;
        circleCrop = builder.circleCrop;
        config = builder.config;
        boolean tmpFlag = builder.reservedFlag;
        transformation = builder.transformation;
        boolean tmpFlag2 = builder.reservedFlag2;
    }

    /**
     * Setters only store values and return this for chaining. Ids are resolved only in build(), so
     * setTarget may come before or after the id setters.
     */
    public static class Builder {

        private Drawable errorDrawable;

        private Drawable placeholder;

        private int placeholderResId;

        private int reservedInt;

        private float reservedFloat;

        private ImageView.ScaleType placeholderScaleType;

        private ImageView.ScaleType scaleType;

        private View target;

        private Object tag;

        private int targetWidth;

        private int targetHeight;

        private int reservedInt2;

        private boolean fadeIn;

        /**
         * Starts true and enableMemoryCache() only sets true again, so isMemoryCache() is true for
         * every instance built here.
         */
        private boolean memoryCache = true;

        private LoadCallback callback;

        private ImageOptions fallback;

        private boolean circleCrop;

        private Bitmap.Config config;

        private int errorResId;

        private DisplayOptions2 transformation;

        //预留
        private boolean reservedFlag;

        private boolean reservedFlag2 = true;

        public Builder setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /**
         * 0, the default, means no id; the constructor then falls back to the placeholder
         * drawable.
         */
        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }


        public Builder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        /**
         * Same convention as setPlaceholderResId: 0 leaves the error drawable to the Builder's
         * field.
         */
        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder enableMemoryCache() {
            this.memoryCache = true;
            return this;
        }

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setReservedFlag2(boolean reservedFlag2) {
            this.reservedFlag2 = reservedFlag2;
            return this;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCallback(LoadCallback callback) {
            this.callback = callback;
            return this;
        }


        public Builder setCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }


        public Builder setConfig(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public Builder setTransformation(DisplayOptions2 transformation) {
            this.transformation = transformation;
            return this;
        }

        /**
         * Each call runs the constructor anew, repeating the resource lookups for that instance.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
