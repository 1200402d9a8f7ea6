/*
 * Timer task that marks one clock index for the light chosen in ClockAddActivity. It reads the
 * stored clock state for the activity's deviceAddress at run time, passes it with the index and 1
 * to CommandBuilder.setClockBit, saves the result, and then writes a sync command with that state
 * to the device.
 */
package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

/**
 * 定时任务：更新所选灯的时钟状态位，并下发到设备。
 */
class ClockSyncTask extends TimerTask {
  final ClockAddActivity activity;
  private final int index;
  private final BluetoothGatt gatt;

  ClockSyncTask(ClockAddActivity activity, int index, BluetoothGatt gatt) {
    this.activity = activity;
    this.index = index;
    this.gatt = gatt;
  }

  @Override
  public void run() {
    LightDao dao = new LightDao(activity.getApplicationContext());
    // 读取当前状态位 → 合并本次 index → 写回数据库
    int currentState = dao.getClockState(activity.deviceAddress);
    int newState = CommandBuilder.setClockBit(currentState, index, 1);
    dao.setClockState(activity.deviceAddress, newState);
    dao.close();

    // 发送状态同步指令
    byte[] command = {(byte) 0xb8, 0x05, 0x01, (byte) newState};
    // The last array element casts newState to byte, so only its low eight bits reach the device.
    GattHelper.writeCommand(gatt, command, 3);
  }
}
