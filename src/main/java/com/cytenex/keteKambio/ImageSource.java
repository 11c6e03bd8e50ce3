/*
 * Contract for per-denomination image stores: load an asset for a face value and type, then fetch
 * its bitmap, drawable or gray drawable, or rescale it to a width, a height and a margin.
 */
package com.cytenex.keteKambio;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageSource {

    boolean load(int value, int denomination, final AssetManager assetManager, final String path);
    Bitmap getBitmap(int value, int denomination);
    Drawable getDrawable(int value, int denomination);
    Drawable getGrayDrawable(int value, int denomination);
    void scale(int value, int denomination, int pxWidth, int pxPortraitHeight, int margin, boolean square);

}
