/*
 * List adapter for the scan screen that keeps its own list of found BluetoothDevice objects and
 * shows each as a row with name, MAC and checkbox. Each checkbox reflects whether the device is in
 * the activity's selectedDevices. A ScanDeviceCheckListener attached on every bind writes user
 * changes back to that list.
 */
package com.telvitor.ble_light_mn.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.config.AppConstants;

import java.util.ArrayList;
import java.util.List;

class ScanDeviceAdapter extends BaseAdapter {

  final ScanActivity activity;
  private List devices = new ArrayList();
  private LayoutInflater inflater;

  public ScanDeviceAdapter(ScanActivity activity) {
    this.activity = activity;
    inflater = activity.getLayoutInflater();
  }

  public void clearDevices() {
    devices.clear();
    this.notifyDataSetChanged();
  }

  /**
   * Duplicates are dropped through contains. No refresh happens here, so callers such as
   * ScanDeviceFoundTask call notifyDataSetChanged afterwards.
   */
  public void addDevice(BluetoothDevice device) {
    if (!devices.contains(device))
      devices.add(device);
  }

  @Override
  public int getCount() {
    return devices.size();
  }

  @Override
  public Object getItem(int position) {
    return devices.get(position);

  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @SuppressLint("InflateParams")
  @Override
  public View getView(int pos, View v, ViewGroup parent) {

    ScanDeviceViewHolder viewHolder;

    if (v == null) {
      viewHolder = new ScanDeviceViewHolder();
      v = inflater.inflate(R.layout.item_scan_device_list, null);
      viewHolder.nameView = (TextView) v.findViewById(R.id.name);
      viewHolder.macView = (TextView) v.findViewById(R.id.mac);
      viewHolder.checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
      v.setTag(viewHolder);
    } else {
      viewHolder = (ScanDeviceViewHolder) v.getTag();
    }

    BluetoothDevice device = (BluetoothDevice) devices.get(pos);
    if (device != null) {
      // A device whose name equals deviceNames[0] is shown under deviceNames[1]; any other name is
      // shown as it is.
      if (device.getName().equals(AppConstants.deviceNames[0])) {
        viewHolder.nameView.setText(AppConstants.deviceNames[1]);
      } else {
        viewHolder.nameView.setText(device.getName());
      }
      viewHolder.macView.setText(device.getAddress());
    }
    // The old listener is detached before setChecked; otherwise restoring a recycled row's state
    // would add or remove a device in selectedDevices.
    viewHolder.checkBox.setOnCheckedChangeListener(null);
    if (activity.selectedDevices.contains(device))
      viewHolder.checkBox.setChecked(true);
    else
      viewHolder.checkBox.setChecked(false);
    viewHolder.checkBox.setOnCheckedChangeListener(new ScanDeviceCheckListener(this, device));
    return v;
  }

}
