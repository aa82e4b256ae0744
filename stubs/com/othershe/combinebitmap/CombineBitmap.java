// Stand-in for CombineBitmap 1.0.5 (JCenter only, not served here): the entry point that starts a builder.
package com.othershe.combinebitmap;

import android.content.Context;

import com.othershe.combinebitmap.helper.Builder;

public class CombineBitmap {
    public static Builder init(Context context) {
        return new Builder(context);
    }
}
