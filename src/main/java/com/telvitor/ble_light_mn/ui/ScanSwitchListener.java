/*
 * Select-mode switch handler. Turning the switch on clears the found devices and the selection and
 * shows the select panel; turning it off only hides the panel. Both cases pass the new mode to
 * setSelectMode last.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;
import android.widget.CompoundButton;

class ScanSwitchListener implements CompoundButton.OnCheckedChangeListener {
  final ScanActivity activity;

  ScanSwitchListener(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      activity.deviceAdapter.clearDevices();
      activity.selectedDevices.clear();
      activity.selectPanel.setVisibility(View.VISIBLE);
      } else {
      activity.selectPanel.setVisibility(View.GONE);
      }
      activity.setSelectMode(isChecked);
  }
}
