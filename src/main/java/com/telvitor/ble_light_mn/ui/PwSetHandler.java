/*
 * Handles the empty messages posted by PwDelayTask and PwTimeoutTask when no matching password
 * reply arrived. It ends the activity's wait, and in modes 0 and 1 it shows the password-failure
 * toast. Other modes only end the wait.
 */
package com.telvitor.ble_light_mn.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;

class PwSetHandler extends Handler {
    final PwSetActivity activity;

    PwSetHandler(PwSetActivity pwSetActivity) {
        this.activity = pwSetActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // The wait ends with the failure.
        this.activity.cancelTimeout();
        switch (this.activity.mode) {
            case 0:
                Toast.makeText(this.activity, R.string.setting_pw_fail, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this.activity, R.string.setting_pw_fail, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
