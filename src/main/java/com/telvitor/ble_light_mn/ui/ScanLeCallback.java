/*
 * Scan callback that ignores the RSSI and scan record. It posts each found device to the
 * activity's UI thread as a ScanDeviceFoundTask, so the adapter updates happen on the UI thread.
 */
package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * BLE 扫描回调：
 * 转到 UI 线程交给 ScanDeviceFoundTask 处理。
 */
class ScanLeCallback implements BluetoothAdapter.LeScanCallback {
  final ScanActivity activity;

  ScanLeCallback(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
    activity.runOnUiThread(new ScanDeviceFoundTask(this, device));
  }
}
