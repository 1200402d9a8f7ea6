package com.telvitor.ble_light_mn.fragment;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Send the clock state to the lamp.
 */
class SendClockStateTask extends TimerTask
{
	// Outer class instance
	final LightFragment fragment;

	private final int clockState;
	private final BluetoothGatt gatt;
	private final Timer timer;


	/**
	 * Task constructor.
	 * 
	 * @param outerInstance
	 * Outer class instance
	 * @param state
	 * Value sent as the last command byte.
	 * @param g
	 * Bluetooth gatt.
	 * @param t
	 * The timer that runs this task once.
	 */
	SendClockStateTask(LightFragment outerInstance, int state, BluetoothGatt g, Timer t)
	{
		super();
		fragment = outerInstance;
		clockState = state;
		gatt = g;
		timer = t;
	}


	/**
	 * The frame is B8 05 01 followed by the state byte, the same frame ClockListAdapter writes
	 * after a delete.
	 */
	@Override
	public void run()
	{
		// The state is cast to a byte, so only its low 8 bits are sent. For example, 300 goes out
		// as 44.
		byte[] command = { (byte) 0xb8, 0x05, 0x01, (byte) clockState };

		// Runs on the Timer thread 500 ms after the connect command written in handleGattData.
		GattHelper.writeCommand(gatt, command, 3);
		// Cancelling from inside the task ends the timer thread after this single run.
		timer.cancel();
	}

}
