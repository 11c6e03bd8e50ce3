/*
 * Single-instance ImageSource that caches four objects per face value in an array: the decoded
 * original bitmap, a drawable, a gray drawable and a scaled bitmap. Coins are stored under negated
 * values. Loading, scaling and lookup work as in the other caches. On a currency switch, however,
 * select nulls the entries and installs a fresh map instead of clearing the old one. load must
 * succeed for a key before any getter or scale uses it.
 */
package com.cytenex.keteKambio;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResettingImageCache implements ImageSource {

    /**
     * Runs the private constructor during class setup; cache has no initializer, so that map stays
     * until select replaces it.
     */
    private static ImageSource instance = new ResettingImageCache();
    private static Map cache;
    private static String key = "";
    private static boolean changed = false;

    private ResettingImageCache() {
        cache = new HashMap();
    }

    public static ImageSource select(final String country) {
        // A change needs a non-empty previous key that does not contain country, so a first select
        // or a repeated one keeps the cache.
        changed = !key.contains(country) && key.length() > 0;
        key = country;
        //Setting null as we passed the bitmaps so images can be garbage collected.
        if (changed) {
            Iterator it = cache.values().iterator();
            while (it.hasNext()) {
                Object[] h = (Object[])it.next();
                // Only entries with a live original are nulled; the whole map is then replaced
                // regardless.
                if(h[0] != null && !((Bitmap)h[0]).isRecycled()) {
                    h[0] = null;
                    h[1] = null;
                    h[2] = null;
                    h[3] = null;
                }
            }
            cache = new HashMap();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(int value, int denomination) {
        if(denomination == 2) value *= -1;
        Object[] k = (Object[])cache.get(value);
        Bitmap bitmap = (Bitmap)k[3];
        return bitmap;
    }

    @Override
    public void scale(int value, int denomination, int pxWidth, int pxPortraitHeight, int margin, boolean square) {
        if(denomination == 2) value *= -1;
        // Example: a 400x200 source with pxWidth 300 and margin 10 gives 280x140, or 140x140 when
        // square. A clamped height scales the width with it. Scaling always starts from the
        // original, so repeated calls do not compound.
        double w = ((Bitmap)((Object[])cache.get(value))[0]).getWidth();
        double h = ((Bitmap)((Object[])cache.get(value))[0]).getHeight();
        double aspect = w / h;
        w = pxWidth - margin * 2;
        h = Math.round(w/aspect);
        // Clamp example: 200x400 with pxWidth 300, margin 10 and pxPortraitHeight 500 first gives
        // 280x560, so the height becomes 480 and the width 240.
        if(h > pxPortraitHeight) {
            h = pxPortraitHeight  - margin * 2;
            w = Math.round(h * aspect);
        }
        int square_size = (int)w;
        // square matters only when the result is wider than tall; the portrait example above stays
        // 240x480.
        if(square && h < w)
            square_size = (int)h;
        ((Object[])cache.get(value))[3] = Bitmap.createScaledBitmap(
                (Bitmap)((Object[])cache.get(value))[0], square_size, (int)h, true);
    }

    @Override
    public boolean load(int value, int denomination, final AssetManager assetManager, final String path) {
        //Coins are kept under the negated face value
        if(denomination == 2) value *= -1;
        // Only a missing key triggers decoding; an IOException returns false and stores nothing.
        if (!cache.containsKey(value)) {
            Bitmap bmp;
            try (InputStream stream = assetManager.open(path)) {
                bmp = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                return false;
            }
            Drawable drawable = new BitmapDrawable(Resources.getSystem(), bmp);
            Drawable grayDrawable = new BitmapDrawable(Resources.getSystem(), bmp);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            grayDrawable.setColorFilter(filter);
            // Slots 0 and 3 start as the same bitmap, and scale rebuilds slot 3 from slot 0 on
            // each call.
            Object[] k = new Object[]{bmp, drawable, grayDrawable, bmp};
            cache.put(value, k);
        }
        return true;
    }

    @Override
    public Drawable getDrawable(int value, int denomination) {
        if(denomination == 2) value *= -1;
        Object[] k = (Object[])cache.get(value);
        Drawable drawable = (Drawable)k[1];
        return drawable;
    }

    @Override
    public Drawable getGrayDrawable(int value, int denomination) {
        if(denomination == 2) value *= -1;
        Object[] k = (Object[])cache.get(value);
        Drawable grayDrawable = (Drawable)k[2];
        return grayDrawable;
    }
}
