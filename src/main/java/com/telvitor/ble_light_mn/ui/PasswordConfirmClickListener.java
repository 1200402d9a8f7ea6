/*
 * Checks the entered password against the expected number right and, on a match, unlocks the light
 * over GATT. The password message is written at once, then timers send follow-up commands at 500,
 * 1000 and 1500 ms, the last with the clock state read from LightDao. For a shown light, the
 * password is also stored, the record handled and an ACTION_CORRECT_PW broadcast sent before the
 * dialog closes.
 */
package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.Timer;

class PasswordConfirmClickListener implements OnClickListener {
	final LightControlActivity activity;
	private final EditText input;
	private final int right;
	private final String deviceMac;

	PasswordConfirmClickListener(LightControlActivity activity, EditText et,
			int right, String deviceMac) {
		this.activity = activity;
		this.input = et;
		this.right = right;
		this.deviceMac = deviceMac;
	}

	@Override
	public void onClick(View v) {
		try {
			String psw = input.getText().toString();
			if (psw.length() == 0) {
				Toast.makeText(activity, R.string.control_error_wrong_pw2,
						Toast.LENGTH_LONG).show();
				return;
			}
			// The comparison is numeric, so leading zeros are ignored and "0042" matches 42.
			// Non-digit input throws and is caught below, which leaves the dialog open without a
			// toast.
			if (Integer.parseInt(psw) != right) {
				Toast.makeText(activity, R.string.control_error_wrong_pw2,
						Toast.LENGTH_LONG).show();
				return;
			}
			// 密码正确
			activity.passwordVerified = true;
			// passwordVerified is set before any write, so CountdownTask will not disconnect the
			// light when it runs out.
			activity.markConnected();

			// 发一条密码消息
			BluetoothGatt gatt = GattHelper.getGatt(deviceMac);
			byte[] pwMessage = CommandBuilder
					.hexToBytes("B80305"
							+ CommandBuilder.toHex(psw) + "00");
			GattHelper.writeCommand(gatt, pwMessage, 3);

			new Timer().schedule(new GattAckTask(this, gatt), 500);

			new Timer().schedule(new GattSendTask(this, gatt), 1000);

			LightDao ld = new LightDao(activity
					.getApplicationContext());
			int clockState = ld.getClockState(deviceMac);
			new Timer().schedule(new GattClockStateTask(this, clockState, gatt),
					1500);

			if (activity.lightEntity != null) {
				// Stored zero-padded to six digits, so 42 is saved as "000042".
				ld.setPassword(deviceMac,
						String.format("%06d", right));
				activity.handleDeviceRecord(deviceMac);

				Intent pwIntent = new Intent(
						"com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_CORRECT_PW");
				pwIntent.putExtra(
						"com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC",
						deviceMac);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(pwIntent);
			}
			activity.passwordDialog.dismiss();
			ld.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
