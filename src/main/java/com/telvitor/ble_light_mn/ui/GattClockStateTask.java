package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

/**
 * Sends the stored clock state 1500 ms after the password; clockState is cast to one byte, so values
 * above 127 wrap.
 */
class GattClockStateTask extends TimerTask {

	final PasswordConfirmClickListener outer;
	private final int clockState;
	private final BluetoothGatt g;

	GattClockStateTask(PasswordConfirmClickListener outer, int clockState,
			BluetoothGatt g) {
		this.outer = outer;
		this.clockState = clockState;
		this.g = g;
	}

	@Override
	public void run() {
		// Only the low 8 bits are sent. For example, a clockState of 200 goes out as the byte -56.
		GattHelper.writeCommand(g, new byte[] { -72, 5, 1, (byte) clockState }, 3);
	}

}
