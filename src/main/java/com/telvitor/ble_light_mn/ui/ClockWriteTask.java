package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

/**
 * 定时将给定命令写入设备。
 */
class ClockWriteTask extends TimerTask {
  /**
   * Timer task that writes a fixed command to one GATT.
   */
  final ClockEditActivity activity;
    private final BluetoothGatt gatt;
    private final byte[] data;

    ClockWriteTask(ClockEditActivity activity, BluetoothGatt gatt, byte[] data) {
      this.activity = activity;
        this.gatt = gatt;
        this.data = data;
    }

    @Override
    public void run() {
        // The same array is written on every run; the 3 matches the argument used for the other
        // writes in these tasks.
        GattHelper.writeCommand(gatt, data, 3);
    }
}
