/*
 * One-shot timer task that sets the custom scene activity's canSend flag back to true after the
 * color preview delay, then cancels its own timer.
 */
package com.telvitor.ble_light_mn.ui;

import java.util.Timer;
import java.util.TimerTask;

class ColorThrottleTask extends TimerTask {
    final SceneColorListener listener;
    private final Timer timer;

    ColorThrottleTask(SceneColorListener listener, Timer timer) {
        this.listener = listener;
        this.timer = timer;
    }

    @Override
    public void run() {
        listener.activity.canSend = true;
        timer.cancel();
    }
}
