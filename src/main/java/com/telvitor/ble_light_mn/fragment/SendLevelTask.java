package com.telvitor.ble_light_mn.fragment;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Send level to lamp.
 */
class SendLevelTask extends TimerTask
{
	// Outer class instance
	final LightFragment fragment;

	private final int level;
	private final BluetoothGatt gatt;
	private final Timer timer;


	/**
	 * Task constructor.
	 * 
	 * @param outerInstance
	 * Outer class instance
	 * @param l
	 * Value sent as the last command byte.
	 * @param g
	 * Bluetooth gatt.
	 * @param t
	 * The timer that runs this task once.
	 */
	SendLevelTask(LightFragment outerInstance, int l, BluetoothGatt g, Timer t)
	{
		super();
		fragment = outerInstance;
		level = l;
		gatt = g;
		timer = t;
	}


	@Override
	public void run()
	{
		// The level is cast to a byte, so only its low 8 bits are sent. For example, 300 goes out
		// as 44.
		byte[] undeclareData = { (byte) 0xb8, (byte) 0x05, (byte) 0x01, (byte) level };

		// Runs on the Timer thread 500 ms after the connect command written in handleGattData.
		GattHelper.writeCommand(gatt, undeclareData, 3);
		timer.cancel();
	}

}
