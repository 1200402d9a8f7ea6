package com.telvitor.ble_light_mn.cropimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap together with a rotation that is applied when it is displayed.
 */
public class RotateBitmap {
    private Bitmap bitmap;
    /**
     * Rotation in degrees applied when displaying.
     */
    private int rotation;

    public RotateBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Rotates about the bitmap center, then shifts the rotated image's top-left back to the
     * origin. Example: 200x100 at 90 degrees shifts by (-100,-50), rotates, then shifts by
     * (50,100).
     */
    public Matrix getRotateMatrix() {
        // By default this is an identity matrix.
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            // We want to do the rotation at origin, but since the bounding
            // rectangle will be changed after rotation, so the delta values
            // are based on old & new bounding rectangle.
            final float deltaX = bitmap.getWidth() / 2;
            final float deltaY = bitmap.getHeight() / 2;
            matrix.preTranslate(-deltaX, -deltaY);
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return matrix;
    }

    /**
     * True for odd multiples of 90, negative ones included, where width and height swap; 45 counts
     * as not rotated.
     */
    public boolean isRotated() {
        return ((rotation / 90) % 2 != 0);
    }

    public int getDisplayHeight() {
        return (isRotated() ? bitmap.getWidth() : bitmap.getHeight());
    }

    public int getDisplayWidth() {
        return (isRotated() ? bitmap.getHeight() : bitmap.getWidth());
    }
}
