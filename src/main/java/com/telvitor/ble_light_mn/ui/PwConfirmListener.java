/*
 * Confirm button of PwSetActivity's new-password dialog. An input of at least six characters is
 * parsed into pendingPassword and written to the current light as a B80205 command followed by the
 * apply command. It then starts a three-second PwTimeoutTask and the activity's own timeout.
 * PwSetReceiver sets passwordVerified if the light's reply carries the same value.
 */
package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.DialogUtil;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.Timer;

class PwConfirmListener implements DialogInterface.OnClickListener {
    final PwSetActivity activity;
    private final EditText input;

    PwConfirmListener(PwSetActivity pwSetActivity, EditText editText) {
        this.activity = pwSetActivity;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.activity.currentLight != null) {
            // trim removes outer spaces before the length check, so spaces do not count toward the
            // six.
            String password = this.input.getText().toString().trim();
            // Fewer than six characters is refused and the dialog stays open; the field takes at most six.
            if (password.length() < 6) {
                Toast.makeText(this.activity, R.string.setting_illegal_pw, Toast.LENGTH_LONG).show();
                DialogUtil.keepDialogOpen(dialogInterface, true);
                return;
            }
            // The input is accepted, so the dialog may now close.
            DialogUtil.keepDialogOpen(dialogInterface, false);
            this.activity.pendingPassword = Integer.parseInt(password);
            BluetoothGatt gatt = GattHelper.getGatt(this.activity.currentLight.getMacAddress());
            // The command is the hex string B80205, then the password characters converted by
            // CommandBuilder.toHex, then 00, all turned into bytes.
            GattHelper.writeCommand(gatt, CommandBuilder.hexToBytes("B80205" + CommandBuilder.toHex(password) + "00"), 3);
            GattHelper.writeCommand(gatt, AppConstants.PASSWORD_APPLY_COMMAND, 3);
            new Timer().schedule(new PwTimeoutTask(this), 3000);
            this.activity.startTimeout();
            return;
        }
        // With no current light, nothing is sent and no timer starts.
        Log.e("PwSetActivity", "mCurrentLight is null.");
    }
}
