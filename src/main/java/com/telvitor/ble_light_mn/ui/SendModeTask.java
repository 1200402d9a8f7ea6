/*
 * Timer task that writes a command array supplied by the caller to one connection when it runs.
 */
package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

/**
 * Sends the stored induction switch command 1500 ms after a verified password.
 */
class SendModeTask extends TimerTask {

	final LightControlActivity activity;
	private final BluetoothGatt gatt;
	private final byte[] command;

	SendModeTask(LightControlActivity activity, BluetoothGatt gatt, byte[] command) {
		this.activity = activity;
		this.gatt = gatt;
		this.command = command;
	}

	@Override
	public void run() {
		// Makes a single attempt. The caller's array is written as it stands at run time, so it
		// must not be changed after scheduling.
		GattHelper.writeCommand(gatt, command, 1);
	}

}
