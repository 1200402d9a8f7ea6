/*
 * One-shot task that GattCallback schedules 1000 ms after service discovery, between the password
 * write and the follow-up command. It passes its connection to GattHelper.enableNotification.
 */
package com.telvitor.ble_light_mn.service;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

class EnableNotificationTask extends TimerTask {
    EnableNotificationTask(GattCallback callback, BluetoothGatt gatt) {
        super();
        this.callback = callback;
        this.gatt = gatt;
    }

    final GattCallback callback;
    private final BluetoothGatt gatt;

    public void run() {
        GattHelper.enableNotification(gatt);
    }
}
