/*
 * Row click handler that toggles the clicked device in the activity's selectedDevices. It then
 * refreshes the adapter so the row checkboxes are bound again to match.
 */
package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

/**
 * 列表点击：切换选中状态（勾选/取消勾选）。
 */
class ScanItemClickListener implements AdapterView.OnItemClickListener {
  final ScanActivity activity;

  ScanItemClickListener(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
    BluetoothDevice device = (BluetoothDevice) activity.deviceAdapter.getItem(pos);
    // If the list rejects add or remove, the UnsupportedOperationException is only printed, and
    // the adapter refresh is skipped.
    try {
      if (activity.selectedDevices.contains(device))
        activity.selectedDevices.remove(device);
      else
        activity.selectedDevices.add(device);
      activity.deviceAdapter.notifyDataSetChanged();
        } catch (UnsupportedOperationException ex) {
          ex.printStackTrace();
        }
  }
}
