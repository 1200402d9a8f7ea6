/*
 * Holds a bitmap with its rotation and the reset flag, so CropImageView can replay
 * setRotateBitmapResetBase once layout gives the view a width.
 */
package com.telvitor.ble_light_mn.cropimage;

class DeferredSetRunnable implements Runnable {
    private final RotateBitmap rotateBitmap;
    private final boolean resetSupp;
    final CropImageView view;

    DeferredSetRunnable(CropImageView view, RotateBitmap rotateBitmap, boolean resetSupp){
        this.view = view;
        this.rotateBitmap = rotateBitmap;
        this.resetSupp = resetSupp;
    }

    @Override
    public void run(){
        view.setRotateBitmapResetBase(rotateBitmap, resetSupp);
    }
}
