/*
 * Timer task run 1000 ms after a correct password, between GattAckTask at 500 ms and
 * GattClockStateTask at 1500 ms; it writes CommandBuilder.buildFollowUpCommand() to the gatt.
 */
package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

class GattSendTask extends TimerTask {

	final PasswordConfirmClickListener outer;

	private final BluetoothGatt g;

	GattSendTask(PasswordConfirmClickListener outer, BluetoothGatt g) {
		this.outer = outer;
		this.g = g;
	}

	@Override
	public void run() {
		GattHelper.writeCommand(g, CommandBuilder.buildFollowUpCommand(), 3);
	}

}
