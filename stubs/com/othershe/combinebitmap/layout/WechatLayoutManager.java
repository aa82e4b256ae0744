// Stand-in for CombineBitmap 1.0.5 (not served here): the group-avatar grid, one column for one
// bitmap, two for two to four, three for five to nine (at most nine drawn); rows are centred
// vertically and a last row that is not full is centred horizontally.
package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class WechatLayoutManager implements ILayoutManager {
    @Override
    public Bitmap combineBitmap(int size, int subSize, int gap, int gapColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(gapColor);
        int count = Math.min(bitmaps.length, 9);
        if (count == 0) {
            return result;
        }
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int top = (size - rows * subSize - (rows - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int inRow = row == rows - 1 ? count - row * columns : columns;
            int left = (size - inRow * subSize - (inRow - 1) * gap) / 2;
            int col = i % columns;
            int x = left + col * (subSize + gap);
            int y = top + row * (subSize + gap);
            if (bitmaps[i] != null) {
                canvas.drawBitmap(bitmaps[i], null, new Rect(x, y, x + subSize, y + subSize), null);
            }
        }
        return result;
    }
}
