/*
 * Timer task run 500 ms after a correct password; it writes AppConstants.CMD_AFTER_PASSWORD to the
 * gatt through GattHelper.writeCommand, with the same argument 3 as the password message.
 */
package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

class GattAckTask extends TimerTask {

	final PasswordConfirmClickListener outer;
	private final BluetoothGatt g;

	GattAckTask(PasswordConfirmClickListener outer, BluetoothGatt g) {
		this.outer = outer;
		this.g = g;
	}

	@Override
	public void run() {
		GattHelper.writeCommand(g, AppConstants.CMD_AFTER_PASSWORD, 3);
	}

}
