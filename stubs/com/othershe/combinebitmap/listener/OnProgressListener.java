// Stand-in for CombineBitmap 1.0.5 (not served here): told when combining starts and given the result.
package com.othershe.combinebitmap.listener;

import android.graphics.Bitmap;

public interface OnProgressListener {
    void onStart();

    void onComplete(Bitmap bitmap);
}
