/*
 * Runnable that unchecks the activity's select switch, which fires any checked-change listener set
 * on it.
 */
package com.telvitor.ble_light_mn.ui;

class ScanResetCheckTask implements Runnable{
  final ScanActivity activity;

  ScanResetCheckTask(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
        public void run() {
          activity.selectSwitch.setChecked(false);
        }
}
