package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothDevice;

import com.telvitor.ble_light_mn.config.AppConstants;

/**
 * 在 UI 线程处理扫描到的设备：
 * - 根据 AppConstants.deviceNames[1] 过滤设备名
 * - 跳过 savedAddresses 中已有的地址
 */
class ScanDeviceFoundTask implements Runnable {
  /**
   * Gives access to the activity's saved-address list and device adapter.
   */
  final ScanLeCallback owner;
    private final BluetoothDevice device;

    ScanDeviceFoundTask(ScanLeCallback owner, BluetoothDevice device) {
    this.owner = owner;
        this.device = device;
    }

    @Override
    public void run() {
      String deviceName = device.getName();
      String address = device.getAddress();
      // A null name is rejected before trim. Only the name at index 1 passes, compared after
      // trimming whitespace.
      if (deviceName != null && deviceName.trim().equals(AppConstants.deviceNames[1])) {
        // Addresses already in savedAddresses are never listed again.
        if (!owner.activity.savedAddresses.contains(address)) {
          // addDevice also drops devices that equals() treats as duplicates, so repeated scan hits
          // add one row.
          owner.activity.deviceAdapter.addDevice(device);
          owner.activity.deviceAdapter.notifyDataSetChanged();
        }
      }
    }
}
