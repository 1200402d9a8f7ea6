package com.telvitor.ble_light_mn.fragment;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.util.GattHelper;
import com.telvitor.ble_light_mn.config.AppConstants;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The timer task to check connect.
 */
class ConnectCheckTask extends TimerTask
{
	// Outer class instance
	final LightReceiver receiver;
	
	// Light entity instance
	private final LightEntity entity;
	
	// Device address
	private final String address;

	// Timer that runs this task once; cancelled when it has run
	private final Timer timer;
	

	/**
	 * Timer task constructor.
	 * 
	 * @param outerInstance
	 * Outer receiver instance 
	 * @param le
	 * The light entity instance 
	 * @param deviceMac
	 * Device address
	 * @param t
	 * The timer that runs this task
	 */
	ConnectCheckTask(LightReceiver outerInstance, LightEntity le, String deviceMac, Timer t)
	{
		super();
		receiver = outerInstance;
		entity = le;
		address = deviceMac;
		timer = t;
	}


	/**
	 * Runs on a Timer thread 4 s after connection. entity is whatever was in the grid at broadcast
	 * time and may be null; then nothing is sent.
	 */
	@Override
	public void run()
	{
		/*
		 * If the lamp is still not powered, send the connect command.
		 */
		if (entity != null && !entity.isPower())
		{
			BluetoothGatt gatt = GattHelper.getGatt(address);
			// Sent only while the lamp is unpowered. A lamp that has already confirmed its
			// password is not sent the command twice.
			GattHelper.writeCommand(gatt, AppConstants.CONNECT_COMMAND, 3);
		}
		timer.cancel();
	}

}
