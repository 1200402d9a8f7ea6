/*
 * Row view cache for the name, MAC and checkbox views that ScanDeviceAdapter reuses.
 */
package com.telvitor.ble_light_mn.ui;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 扫描列表项的视图缓存。
 */
class ScanDeviceViewHolder {
  TextView nameView;
  TextView macView;
  CheckBox checkBox;
}
