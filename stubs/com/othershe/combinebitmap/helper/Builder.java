// Stand-in for CombineBitmap 1.0.5 (not served here): collects the size, gap, gap colour, layout
// and bitmaps; build() combines them on the calling thread and reports to the listener.
package com.othershe.combinebitmap.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.othershe.combinebitmap.layout.ILayoutManager;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;

public class Builder {
    public final Context context;
    private ILayoutManager layoutManager = new WechatLayoutManager();
    private int size = 100;
    private int gap;
    private int gapColor = 0xFFFFFFFF;
    private Bitmap[] bitmaps = new Bitmap[0];
    private OnProgressListener progressListener;

    public Builder(Context context) {
        this.context = context;
    }

    public Builder setLayoutManager(ILayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public Builder setSize(int size) {
        this.size = size;
        return this;
    }

    public Builder setGap(int gap) {
        this.gap = gap;
        return this;
    }

    public Builder setGapColor(int gapColor) {
        this.gapColor = gapColor;
        return this;
    }

    public Builder setBitmaps(Bitmap... bitmaps) {
        this.bitmaps = bitmaps;
        return this;
    }

    public Builder setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void build() {
        if (progressListener != null) {
            progressListener.onStart();
        }
        int count = Math.min(bitmaps.length, 9);
        int columns = count <= 1 ? 1 : count <= 4 ? 2 : 3;
        int subSize = Math.max(1, (size - (columns + 1) * gap) / columns);
        Bitmap result = layoutManager.combineBitmap(size, subSize, gap, gapColor, bitmaps);
        if (progressListener != null) {
            progressListener.onComplete(result);
        }
    }
}
