package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

/**
 * Sends the stored clock state (B8 05 01 mask) 1000 ms after a verified password.
 */
class SendBrightnessTask extends TimerTask {

	final LightControlActivity activity;
	private final int channel;
	private final BluetoothGatt gatt;

	SendBrightnessTask(LightControlActivity activity, int channel, BluetoothGatt gatt) {
		this.activity = activity;
		this.channel = channel;
		this.gatt = gatt;
	}

	@Override
	public void run() {
		byte[] command = new byte[] { -72, 5, 1, (byte) channel };
		GattHelper.writeCommand(gatt, command, 3);
	}

}
