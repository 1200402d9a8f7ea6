package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.Timer;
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
    private final Timer timer;

    ClockWriteTask(ClockEditActivity activity, BluetoothGatt gatt, byte[] data, Timer timer) {
      this.activity = activity;
        this.gatt = gatt;
        this.data = data;
        this.timer = timer;
    }

    @Override
    public void run() {
        // The array is written once, then the timer ends; the 3 matches the argument used for the
        // other writes in these tasks.
        GattHelper.writeCommand(gatt, data, 3);
        timer.cancel();
    }
}
