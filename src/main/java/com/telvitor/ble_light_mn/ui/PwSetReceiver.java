/*
 * Receives BLE service broadcasts for PwSetActivity and acts only on those whose MAC matches
 * currentLight. A connect event sets the connected flag, and a disconnect is ignored. A data event
 * whose payload is at least eight bytes long with 2 as its second byte counts as a password reply.
 * Such a reply ends the wait and reads an int from bytes 3 to 6. If that int equals
 * pendingPassword, the password is marked verified, ACTION_CORRECT_PW is announced and the
 * six-digit form is saved. In mode 1, the eighth byte then decides how the reset continues.
 */
package com.telvitor.ble_light_mn.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.Arrays;

class PwSetReceiver extends BroadcastReceiver {
    final PwSetActivity activity;

    PwSetReceiver(PwSetActivity pwSetActivity) {
        this.activity = pwSetActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String mac = intent.getStringExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC");
        if (this.activity.currentLight != null && mac.equals(this.activity.currentLight.getMacAddress())) {
            int password;
            if (intent.getAction().equals("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_CONNECTED")) {
                this.activity.connected = true;
            } else if (!intent.getAction().equals("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DISCONNECTED")) {
                if (intent.getAction().equals("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DATA_AVAILABLE")) {
                    byte[] data = intent.getByteArrayExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DATA");
                    // Shorter frames, or any other second byte, are ignored, so the wait continues
                    // until a timeout task decides.
                    if (data.length >= 8 && data[1] == (byte) 2) {
                        this.activity.cancelTimeout();
                        // Removing connectCheck stops the connect-failure toast, since a reply
                        // shows the link works.
                        this.activity.handler.removeCallbacks(this.activity.connectCheck);
                        // copyOfRange with 3 and 7 takes four bytes, indices 3 to 6.
                        password = CommandBuilder.bytesToInt(Arrays.copyOfRange(data, 3, 7));
                        if (mac.equals(this.activity.currentLight.getMacAddress()) && this.activity.pendingPassword == password) {
                            this.activity.passwordVerified = true;
                            Intent pwIntent = new Intent("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_CORRECT_PW");
                            pwIntent.putExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC", mac);
                            this.activity.broadcastManager.sendBroadcast(pwIntent);
                            // %06d pads with zeros, so 1234 becomes 001234. The toast, the entity
                            // and the database all get the six-digit form.
                            Toast.makeText(context, new StringBuilder(String.valueOf(context.getResources().getString(R.string.setting_pw_success))).append(String.format("%06d", new Object[]{Integer.valueOf(password)})).toString(), Toast.LENGTH_LONG).show();
                            this.activity.currentLight.setPassword(String.format("%06d", new Object[]{Integer.valueOf(password)}));
                            LightDao lightDao = new LightDao(context);
                            lightDao.setPassword(mac, String.format("%06d", new Object[]{Integer.valueOf(password)}));
                            lightDao.close();
                            this.activity.onPasswordSaved(mac);
                            // pendingPassword returns to -1 once the password is saved, and
                            // passwordVerified stays true for the later check.
                            this.activity.pendingPassword = -1;
                        }
                        switch (this.activity.mode) {
                            case 1:
                                // If data[7] is not 1, the reset is refused: the user is told and
                                // the light is disconnected.
                                if (data[7] != (byte) 1) {
                                    Toast.makeText(context, R.string.setting_pw_reset_error, Toast.LENGTH_LONG).show();
                                    MainActivity.bleService.disconnect(mac);
                                    break;
                                } else if (this.activity.passwordVerified) {
                                    this.activity.lightAdapter.markReset(mac);
                                    break;
                                } else {
                                    // Without a verified password, the password read from the
                                    // reply is sent back with a B80304 command, then the new
                                    // password is asked for.
                                    GattHelper.writeCommand(GattHelper.getGatt(mac), CommandBuilder.hexToBytes("B80304" + CommandBuilder.toHex(String.format("%06d", new Object[]{Integer.valueOf(password)}))), 3);
                                    this.activity.askNewPassword();
                                    break;
                                }
                            // Any mode other than 1 takes no step beyond the password check above.
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
