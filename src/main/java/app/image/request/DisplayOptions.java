/*
 * Holds the display settings an ImageLoader is initialised with: scale type, placeholder resource
 * id, bitmap pixel config and optional placeholder and error drawables. Values are collected on
 * the nested Builder and copied into a new instance by build(); afterwards only getters are
 * exposed. createDefault() gives the baseline of center-crop scaling, placeholder id -1 and
 * RGB_565 pixels.
 */
package app.image.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片展现选项
 */
public class DisplayOptions {

    private Drawable placeholder = null;

    private Drawable errorDrawable = null;

    private ImageView.ScaleType scaleType;

    /**
     * The -1 here is always overwritten by the constructor. A Builder that never calls
     * setPlaceholderResId leaves 0, so only createDefault yields -1.
     */
    private int placeholderResId = -1;

    private Bitmap.Config config;

    public static DisplayOptions createDefault() {
        DisplayOptions.Builder builder = new Builder();
        builder.setReservedScaleType(ImageView.ScaleType.CENTER_CROP);
        builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        builder.setPlaceholderResId(-1);
        // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
        builder.setConfig(Bitmap.Config.RGB_565);
        builder.setReservedFlag(true);
        return builder.build();
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    /**
     * Copies the Builder's values one by one, so later Builder changes do not reach this instance;
     * Drawable objects are shared by reference.
     */
    private DisplayOptions(Builder builder) {
        placeholder = builder.placeholder;
        errorDrawable = builder.errorDrawable;
        ImageView.ScaleType reservedType = builder.reservedScaleType;
        scaleType = builder.scaleType;
        placeholderResId = builder.placeholderResId;
        config = builder.config;
        boolean reserved = builder.reservedFlag;
    }

    /**
     * Builder for {@link DisplayOptions}
     */
    public static final class Builder {

        private Drawable placeholder;
        private Drawable errorDrawable;
        private ImageView.ScaleType scaleType;
        private int placeholderResId;
        private Bitmap.Config config;

        //预留
        private boolean reservedFlag;
        private ImageView.ScaleType reservedScaleType;

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setReservedScaleType(ImageView.ScaleType reservedScaleType) {
            this.reservedScaleType = reservedScaleType;
            return this;
        }

        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setConfig(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public Builder setReservedFlag(boolean reservedFlag) {
            this.reservedFlag = reservedFlag;
            return this;
        }

        /**
         * Create the {@link DisplayOptions} instance
         */
        public DisplayOptions build() {
            // Each call creates a fresh instance, so one Builder can produce several.
            return new DisplayOptions(this);
        }
    }
}
