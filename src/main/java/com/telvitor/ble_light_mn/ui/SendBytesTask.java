/*
 * Writes one command once to each non-null GATT of the hue wheel's activity, pairing gatts and
 * characteristics by index. Unlike DelayedSendTask, it makes a single pass and updates no control
 * panel.
 */
package com.telvitor.ble_light_mn.ui;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

class SendBytesTask extends TimerTask {
    final HueWheelListener listener;
    private final byte[] data;

    SendBytesTask(HueWheelListener listener, byte[] data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        int i = 0;
        while (i < this.listener.activity.gatts.length) {
            if (this.listener.activity.gatts[i] != null) {
                GattHelper.writeCharacteristic(this.listener.activity.gatts[i], this.listener.activity.characteristics[i], this.data);
                // powerOn is set on each write, so it becomes true if at least one connection
                // exists and stays unchanged if none do.
                this.listener.activity.powerOn = true;
            }
            i++;
        }
    }
}
