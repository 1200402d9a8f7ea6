/*
 * Writes one prepared command to every non-null GATT connection of LightControlActivity, with the
 * characteristics array indexed in step with gatts. The first pass also sets powerOn and refreshes
 * the control panel once for each light written. It uses setConnectedItems when lightOrGroup is 0
 * and setItemsVisible when it is 1. The task runs on the java.util.Timer thread, not the UI
 * thread.
 */
package com.telvitor.ble_light_mn.ui;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

class DelayedSendTask extends TimerTask {
    final ColorPickerListener listener;
    /**
     * The same array is written in all three passes.
     */
    private final byte[] data;

    DelayedSendTask(ColorPickerListener colorPickerListener, byte[] data) {
        this.listener = colorPickerListener;
        this.data = data;
    }

    @Override
    public void run() {
        int i;
        for (i = 0; i < this.listener.activity.gatts.length; i++) {
            if (this.listener.activity.gatts[i] != null) {
                GattHelper.writeCharacteristic(this.listener.activity.gatts[i], this.listener.activity.characteristics[i], this.data);
                this.listener.activity.powerOn = true;
                // Any lightOrGroup other than 0 or 1 still writes and sets powerOn but updates no
                // panel.
                if (this.listener.activity.lightOrGroup == 0) {
                    this.listener.activity.controlPanel.setConnectedItems(this.listener.activity.connected, this.listener.activity.powerOn, this.listener.activity.cctOn, this.listener.activity.lightMode == 1);
                } else if (this.listener.activity.lightOrGroup == 1) {
                    this.listener.activity.controlPanel.setItemsVisible(this.listener.activity.powerOn, this.listener.activity.cctOn, this.listener.activity.lightMode == 1);
                }
            }
        }
        // The same command is written to every light two more times.
        for (i = 0; i < this.listener.activity.gatts.length; i++) {
            if (this.listener.activity.gatts[i] != null) {
                GattHelper.writeCharacteristic(this.listener.activity.gatts[i], this.listener.activity.characteristics[i], this.data);
            }
        }
        for (i = 0; i < this.listener.activity.gatts.length; i++) {
            if (this.listener.activity.gatts[i] != null) {
                GattHelper.writeCharacteristic(this.listener.activity.gatts[i], this.listener.activity.characteristics[i], this.data);
            }
        }
    }
}
