/*
 * Receives load events for a request: the task starting and the finished Bitmap.
 */
package app.image.request;

import android.graphics.Bitmap;

public abstract class LoadCallback {

    /**
     * 加载器开始任务
     */
    public abstract void onLoadStarted();

    /**
     * 加载完成
     */
    public abstract void onBitmapLoaded(Bitmap bitmap);

}
