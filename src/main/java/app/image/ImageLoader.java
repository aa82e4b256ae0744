package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import app.image.request.DisplayOptions;
import app.image.request.ImageOptions;
import app.service.Service;

import java.io.File;

/**
 * 加载器
 */
public interface ImageLoader extends Service {

    /**
     * 初始化
     */
    void init(Context context, DisplayOptions options);

    /**
     * 加载成Bitmap
     */
    Bitmap loadBitmapSync(ImageOptions options);

    /**
     * 预加载到内存中
     */
    void preloadImage(ImageOptions options);

    /**
     * 显示在ImageView上
     */
    void displayImage(ImageOptions options);

    /**
     * 将ImageView的加载请求cancel
     */
    void cancelDisplay(View view);

    /**
     * 获取缓存文件
     */
    File getCacheFile(ImageOptions options);

    /**
     * 加载成Bitmap
     */
    Bitmap loadBitmap(ImageOptions options);

}
