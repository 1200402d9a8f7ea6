package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

/**
 * Sends the fixed command that follows a verified password, 500 ms after it (as GattAckTask does
 * for a typed password).
 */
class PasswordAckTask extends TimerTask {

	final LightControlActivity activity;
	private final BluetoothGatt gatt;

	PasswordAckTask(LightControlActivity activity, BluetoothGatt gatt) {
		this.activity = activity;
		this.gatt = gatt;
	}

	@Override
	public void run() {
		// Runs on the Timer thread, using the gatt captured when the task was scheduled.
		GattHelper.writeCommand(gatt, AppConstants.CMD_AFTER_PASSWORD, 3);
	}

}
