/*
 * Runs against PwSetActivity after a connect wait. If the activity's connected flag is still
 * false, it shows the connect-failure toast. Either way it ends the wait through cancelTimeout.
 * PwSetReceiver removes it from the activity handler as soon as a password reply arrives.
 */
package com.telvitor.ble_light_mn.ui;

import android.widget.Toast;

import com.telvitor.ble_light_mn.R;

class ConnectCheckRunnable implements Runnable {
    final PwSetActivity activity;

    ConnectCheckRunnable(PwSetActivity pwSetActivity) {
        this.activity = pwSetActivity;
    }

    @Override
    public void run() {
        if (!this.activity.connected) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.control_toast_connec_fail, Toast.LENGTH_SHORT).show();
        }
        this.activity.cancelTimeout();
    }
}
