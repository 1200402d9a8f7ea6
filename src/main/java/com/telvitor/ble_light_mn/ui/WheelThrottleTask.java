/*
 * One-shot timer task that sets the custom scene activity's canSend flag back to true, ending the
 * 75 ms hold started by a wheel preview.
 */
package com.telvitor.ble_light_mn.ui;

import java.util.TimerTask;

class WheelThrottleTask extends TimerTask {
    final SceneWheelListener listener;

    WheelThrottleTask(SceneWheelListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.canSend = true;
    }
}
