/*
 * Handles a tap on a light in PwSetActivity's list. The tapped light becomes currentLight, and the
 * activity's mode chooses the next step.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;
import android.widget.AdapterView;

import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.util.GattHelper;

class LightItemClickListener implements AdapterView.OnItemClickListener {
    final PwSetActivity activity;

    LightItemClickListener(PwSetActivity pwSetActivity) {
        this.activity = pwSetActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        LightEntity lightEntity = (LightEntity) this.activity.lightAdapter.getItem(position);
        this.activity.currentLight = lightEntity;
        switch (this.activity.mode) {
            // Mode 0 sends the password-prepare command to the light's GATT, then opens
            // PasswordSetDialog. Its PwCallback later stores the typed password and starts a
            // three-second check.
            case 0:
                GattHelper.writeCommand(GattHelper.getGatt(lightEntity.getMacAddress()), AppConstants.PASSWORD_PREPARE_COMMAND, 1);
                PasswordSetDialog passwordSetDialog = new PasswordSetDialog(this.activity, lightEntity);
                passwordSetDialog.setCallback(new PwCallback(this));
                passwordSetDialog.show();
                return;
            case 1:
                // The flag is cleared first so that only a fresh ACTION_GATT_CONNECTED, handled by
                // PwSetReceiver, sets it again before ConnectCheckRunnable looks at it.
                this.activity.connected = false;
                MainActivity.bleService.connect(lightEntity.getMacAddress());
                this.activity.waitForConnect();
                return;
            // Any other mode only records currentLight.
            default:
        }
    }
}
