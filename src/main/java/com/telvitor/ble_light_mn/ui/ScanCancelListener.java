/*
 * Click handler that closes the scan activity by finishing it; it does nothing else.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;

class ScanCancelListener implements View.OnClickListener {
  final ScanActivity activity;

  ScanCancelListener(ScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
