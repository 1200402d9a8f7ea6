/*
 * One-shot task run 500 ms after service discovery. It reads the device's stored password from
 * LightDao by MAC and builds a hex string from a fixed prefix, the password's hex form and a fixed
 * suffix. It then converts that string to bytes and writes them through GattHelper.
 */
package com.telvitor.ble_light_mn.service;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

class SendPasswordTask extends TimerTask {
    SendPasswordTask(GattCallback callback, String mac, BluetoothGatt gatt) {
        super();
        this.callback = callback;
        this.mac = mac;
        this.gatt = gatt;
    }

    final GattCallback callback;
    private final String mac;
    private final BluetoothGatt gatt;

    public void run() {
        try {
            LightDao lightDao = new LightDao(callback.service.getApplicationContext());
            String password = lightDao.getPassword(mac);
            lightDao.close();
            String data;
            // With no stored password, a fixed six-character default is encoded instead, so a
            // frame is always sent.
            if (password == null) {
                data = "B803" + "05" + CommandBuilder.toHex("000000") + "00";
            } else {
                data = "B803" + "05" + CommandBuilder.toHex(password) + "00";
            }
            byte[] bytes = CommandBuilder.hexToBytes(data);
            GattHelper.writeCommand(gatt, bytes, 3);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }
}
