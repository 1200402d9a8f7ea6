/*
 * Animates a zoom frame by frame. Each run measures the elapsed time, clamps it to the duration,
 * zooms linearly to oldScale + incrementPerMs × elapsed, and reposts itself on the view's handler
 * until the duration is reached.
 */
package com.telvitor.ble_light_mn.cropimage;

class ZoomAnimator implements Runnable{
    private final float durationMs;
    private final long startTime;
    private final float oldScale;
    private final float incrementPerMs;
    private final float centerX;
    private final float centerY;
    final CropImageView view;

    ZoomAnimator(CropImageView view, float durationMs, long startTime, float oldScale, float incrementPerMs, float centerX, float centerY){
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime; // from System.currentTimeMillis()
        this.oldScale = oldScale;
        this.incrementPerMs = incrementPerMs;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void run(){
        long now = System.currentTimeMillis();
        // Clamping makes the last frame land exactly on the target; e.g. start 1, rate 0.01, 250
        // ms elapsed of 200 gives 1 + 0.01 × 200 = 3.
        float currentMs = Math.min(durationMs, now - startTime);
        float target = oldScale + (incrementPerMs * currentMs);
        view.zoomToPoint(target, centerX, centerY);
        if (currentMs < durationMs) {
            view.handler.post(this);
        }
    }
}
