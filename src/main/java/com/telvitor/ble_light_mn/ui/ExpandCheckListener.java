/*
 * Checkbox listener for one row that stores 1 in the dialog's checkStates when the box is checked
 * and 0 when it is cleared. The row index is fixed when the listener is created.
 */
package com.telvitor.ble_light_mn.ui;

import android.widget.CompoundButton;

/**
 * 子项勾选监听器：更新 host.checkStates。
 */
class ExpandCheckListener implements CompoundButton.OnCheckedChangeListener {
  final ExpandChildAdapter adapter;
  private final int position;

  ExpandCheckListener(ExpandChildAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      adapter.host.checkStates.set(position, 1);
    } else {
      adapter.host.checkStates.set(position, 0);
    }
  }
}
