package com.telvitor.ble_light_mn.ui;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

/**
 * Timer task that writes one prepared command to every connected light, off the UI thread.
 */
class SendBytesTask extends TimerTask {
    final HueWheelListener session;
    private final byte[] data;

    SendBytesTask(HueWheelListener listener, byte[] bs) {
        this.session = listener;
        this.data = bs;
    }

    @Override
    public void run() {
        int i = 0;
        while (i < this.session.activity.gatts.length) {
            if (this.session.activity.gatts[i] != null) {
                // Slots with a null gatt are skipped, so gatts and characteristics must stay
                // index-aligned.
                GattHelper.writeCharacteristic(this.session.activity.gatts[i], this.session.activity.characteristics[i], this.data);
                // Set only when at least one light was written; with no connections powerOn keeps
                // its old value.
                this.session.activity.powerOn = true;
            }
            i++;
        }
    }
}
