/*
 * One-shot task that GattCallback schedules 1500 ms after service discovery, as the last step of
 * its setup sequence. It writes the fixed follow-up command from AppConstants to that connection
 * through GattHelper.
 */
package com.telvitor.ble_light_mn.service;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

class SendFollowUpTask extends TimerTask {
    SendFollowUpTask(GattCallback callback, BluetoothGatt gatt) {
        super();
        this.callback = callback;
        this.gatt = gatt;
    }

    final GattCallback callback;
    private final BluetoothGatt gatt;

    public void run() {
        GattHelper.writeCommand(gatt, AppConstants.FOLLOW_UP_COMMAND, 3);
    }
}
