/*
 * Sends the seek bar's brightness to the scene's lights. While dragging, the scene's sendAllowed
 * flag limits sends to one per 100 ms window, and touch start and stop send unconditionally so the
 * final value goes out.
 */
package com.telvitor.ble_light_mn.fragment;

import android.widget.SeekBar;

import java.util.Timer;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SceneFragment scene;

    BrightnessSeekBarListener(SceneFragment instance) {
        scene = instance;
    }

    /**
     * The value is stored on every change even when it is not sent. For example, changes at 0, 30
     * and 60 ms send only at 0, and the next send waits until the timer task sets the flag again
     * near 100 ms.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        scene.brightness = progress;
        if (scene.sendAllowed) {
            scene.sendAllowed = false;
            new Timer().schedule(new ResetFlagTask(this), 100L);
            scene.sendBrightness();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        scene.brightness = seekBar.getProgress();
        scene.sendBrightness();
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        scene.brightness = seekBar.getProgress();
        scene.sendBrightness();
    }

}
