/*
 * Timer task that reopens the scene's brightness send window by setting sendAllowed back to true;
 * it runs on the timer's own thread.
 */
package com.telvitor.ble_light_mn.fragment;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask {

    final BrightnessSeekBarListener brightnessListener;

    ResetFlagTask(BrightnessSeekBarListener instance) {
        brightnessListener = instance;
    }

    public void run() {
        brightnessListener.scene.sendAllowed = true;
    }
}
