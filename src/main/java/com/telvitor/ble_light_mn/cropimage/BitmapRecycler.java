package com.telvitor.ble_light_mn.cropimage;

import android.graphics.Bitmap;

/**
 * Recycle bitmap if it is not used.
 */
public interface BitmapRecycler {
   /**
    * Receives a bitmap the view has just replaced, never the one it now shows.
    */
   void recycle(Bitmap bitmap);
}
