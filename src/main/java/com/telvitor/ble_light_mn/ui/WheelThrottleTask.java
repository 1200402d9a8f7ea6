package com.telvitor.ble_light_mn.ui;

import java.util.TimerTask;

class WheelThrottleTask extends TimerTask {
    final SceneWheelListener swl;

    WheelThrottleTask(SceneWheelListener swl) {
        this.swl = swl;
    }

    @Override
    public void run() {
        // Reopens the send window closed by onProgressPreview.
        swl.activity.canSend = true;
    }
}
