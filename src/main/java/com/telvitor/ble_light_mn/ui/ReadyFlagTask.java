/*
 * Timer task for the hue wheel that sets the activity's canSend flag back to true. It then cancels
 * its own Timer, ending that timer's thread after this single run.
 */
package com.telvitor.ble_light_mn.ui;

import java.util.Timer;
import java.util.TimerTask;

class ReadyFlagTask extends TimerTask {
    final HueWheelListener listener;
    private final Timer timer;

    ReadyFlagTask(HueWheelListener listener, Timer timer) {
        this.listener = listener;
        this.timer = timer;
    }

    @Override
    public void run() {
        this.listener.activity.canSend = true;
        this.timer.cancel();
    }
}
