/*
 * Tracks one denomination: its face value, a piece count, three screen coordinate pairs and the
 * bounds of its scaled image. Images are not stored here; every image call passes the face value
 * and a type to the shared ImageSource, and the constructor must load that image successfully
 * first.
 */
package com.cytenex.keteKambio;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class CashEntry {

    private Integer count;
    private Integer faceValue;
    private ImageSource images;
    int boundsHeight, boundsWidth;
    int originX, originY, savedX, savedY, scaledX, scaledY;
    private Boolean isBill;

    /**
     * isBill holds only for denomination 1. The count and all coordinate pairs start at zero, and
     * a false result from load turns into LoadException.
     */
    public CashEntry(int value, int denomination, String path, final AssetManager assetManager, ImageSource imageSource) throws LoadException {
            images = imageSource;
            isBill = denomination == 1;
            setFaceValue(value);
            setCount(0);
            setOrigin(0, 0);
            setScaled(0, 0);
            setSaved(0, 0);
            if(!imageSource.load(value, denomination, assetManager, path))
                throw new LoadException();
    }
    /**
     * type is 1 for a bill and 2 for a coin.
     */
    public Drawable getDrawable(int type) {
        return images.getDrawable(faceValue, type);
    }

    /**
     * Copies the current origin into the saved pair; setSaved writes that same pair directly
     * instead.
     */
    public void saveOrigin() {
        savedX = originX;
        savedY = originY;
    }

    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    /**
     * Delegates scaling to the image source, then copies the width and height from the current
     * bounds of the drawable for the same face value and type.
     */
    public void scale(int type, int pxWidth, int pxPortraitHeight, int margin, boolean square) {
        images.scale(faceValue, type, pxWidth, pxPortraitHeight, margin, square);
        boundsWidth = images.getDrawable(faceValue, type).getBounds().width();
        boundsHeight = images.getDrawable(faceValue, type).getBounds().height();
    }

    public int getOriginX() {
        return originX;
    }

    public Bitmap getBitmap(int type) {
        return images.getBitmap(faceValue, type);
    }

    public void setSaved(int x, int y) {
        savedX = x;
        savedY = y;
    }

    public int getScaledX() {
        return scaledX;
    }

    public Drawable getGrayDrawable(int type) {
        return images.getGrayDrawable(faceValue, type);
    }

    public void setScaled(int x, int y) {
        scaledX = x;
        scaledY = y;
    }

    public int getSavedX() {
        return savedX;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getSavedY() { return savedY; }

    public void setFaceValue(int value) {
        faceValue = value;
    }

    public int getScaledY() {
        return scaledY;
    }

    /**
     * count is a boxed Integer, so the arithmetic here and in the methods below unboxes it; no
     * method bounds it, so it can go below zero.
     */
    public void addCount(int value) {
        count += value;
    }

    public int getOriginY() {
        return originY;
    }

    public void removeCount(int value) {
        count -= value;
    }

    public Integer getCount() { return count; }

    public int getFaceValue() { return faceValue; }

    public void increment() {
        count++;
    }

    public void decrement() {
        count--;
    }

}
