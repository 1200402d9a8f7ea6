/*
 * Forwards the two local broadcasts that ClockFragment registers to the fragment's adapter: a
 * device deletion and a device rename.
 */
package com.telvitor.ble_light_mn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ClockReceiver extends BroadcastReceiver 
{
	final ClockFragment fragment;
	
	ClockReceiver(final ClockFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		final String action = intent.getAction();
		
		if (action.equals("com.telvitor.ble_light.adapter.LightGridViewAdapter.ACTION_DELETE_DEVICE"))
		{
			// No extras are read for a deletion; the adapter works out for itself what changed.
			fragment.adapter.onDeviceDeleted();
		}
		else
		if (action.equals("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_NAME_CHANGED"))
		{
			// getStringExtra returns null for a missing extra, and both values are passed to
			// renameDevice as they come; the MAC address picks the device whose name is replaced.
			final String deviceAddress = intent.getStringExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC");
			final String newName = intent.getStringExtra("com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_NAME");
			
			fragment.adapter.renameDevice(deviceAddress, newName);
		}
	}
}
