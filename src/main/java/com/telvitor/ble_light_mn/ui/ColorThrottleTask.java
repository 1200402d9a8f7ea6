package com.telvitor.ble_light_mn.ui;

import java.util.TimerTask;

class ColorThrottleTask extends TimerTask {
    final SceneColorListener slp;

    ColorThrottleTask(SceneColorListener slp) {
        this.slp = slp;
    }

    @Override
    public void run() {
        // Reopens the send window closed by onColorPreview.
        slp.activity_scl.canSend = true;
    }
}
