/*
 * Timer task that writes one clock-mask frame to a single connection, making up to three attempts.
 */
package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

/**
 * Sends the stored clock state (B8 05 01 mask) 1000 ms after a verified password.
 */
class SendClockStateTask extends TimerTask {

	final LightControlActivity activity;
	private final int clockState;
	private final BluetoothGatt gatt;

	SendClockStateTask(LightControlActivity activity, int clockState, BluetoothGatt gatt) {
		this.activity = activity;
		this.clockState = clockState;
		this.gatt = gatt;
	}

	@Override
	public void run() {
		// Only the low eight bits of clockState are sent. -72 is 0xB8 written as a signed byte.
		byte[] command = new byte[] { -72, 5, 1, (byte) clockState };
		GattHelper.writeCommand(gatt, command, 3);
	}

}
