package com.telvitor.ble_light_mn.ui;

import java.util.Timer;
import java.util.TimerTask;

class ColorThrottleTask extends TimerTask {
    final SceneColorListener slp;
    private final Timer timer;

    ColorThrottleTask(SceneColorListener slp, Timer timer) {
        this.slp = slp;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Reopens the send window closed by onColorPreview.
        slp.activity.canSend = true;
        timer.cancel();
    }
}
