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
}
