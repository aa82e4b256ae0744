/*
 * Holds the shape for a displayed image: an oval flag, one radius per corner, and a border colour
 * and width. All of these start at zero or false until set. The two factories each build fresh
 * options with one shape set, and the setters change existing options in place.
 */
package app.image.request;

/**
 * 圆角/圆形变换选项, GlideImageLoader.preloadImage applies it to a BaseImageView target.
 */
public class DisplayOptions2 {

    private boolean oval;

    private float topLeftRadius;

    private float topRightRadius;

    private float bottomRightRadius;

    private float bottomLeftRadius;

    private int borderColor;

    private float borderWidth;

    public boolean isOval() {
        return oval;
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Sets only the oval flag; radii and border set earlier stay as they were.
     */
    public void setCircleCrop(boolean circleCrop) {
        this.oval = circleCrop;
    }

    public void setRadius(float radius) {
        this.topLeftRadius = radius;
        this.topRightRadius = radius;
        this.bottomRightRadius = radius;
        this.bottomLeftRadius = radius;
    }

    public static DisplayOptions2 getCircleTransformation() {
        DisplayOptions2 options = new DisplayOptions2();
        options.oval = true;
        return options;
    }

    /**
     * Gives the same result as new options followed by setRadius, so roundCorners(8f) leaves oval
     * false and puts every corner at 8.
     */
    public static DisplayOptions2 roundCorners(float radius) {
        DisplayOptions2 options = new DisplayOptions2();
        options.topLeftRadius = radius;
        options.topRightRadius = radius;
        options.bottomRightRadius = radius;
        options.bottomLeftRadius = radius;
        return options;
    }

    /**
     * Colour and width are set together; until this is called, both stay 0.
     */
    public void setBorder(int color, float width) {
        this.borderColor = color;
        this.borderWidth = width;
    }
}
