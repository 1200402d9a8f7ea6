/*
 * Checkbox listener bound to one scanned device. Checking adds the device to the activity's
 * selectedDevices unless it is already there, and unchecking removes it. If the list rejects the
 * change with UnsupportedOperationException, the exception is printed and the selection stays as
 * it was.
 */
package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothDevice;
import android.widget.CompoundButton;

/**
 * 设备列表复选框事件：维护选中列表。
 */
class ScanDeviceCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ScanDeviceAdapter owner;
  private final BluetoothDevice device;

  ScanDeviceCheckListener(ScanDeviceAdapter owner, BluetoothDevice device) {
    this.owner = owner;
    this.device = device;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    try {
      if (isChecked) {
        if (!owner.activity.selectedDevices.contains(device))
          owner.activity.selectedDevices.add(device);
      } else {
        owner.activity.selectedDevices.remove(device);
      }
      } catch (UnsupportedOperationException ex) {
        ex.printStackTrace();
      }
  }
}
