package com.telvitor.ble_light_mn.fragment;

import android.bluetooth.BluetoothGatt;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.util.GattHelper;

/**
 * Switch listener for toggle button.
 */
class LightSwitchListener implements OnCheckedChangeListener
{
	// Outer class instance
	final LightFragment fragment;


	/**
	 * Listener constructor.
	 * 
	 * @param instance
	 */
	LightSwitchListener(LightFragment instance)
	{
		fragment = instance;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		/*
		 * If enabled, send the on/off commands to all connected lamps;
		 * otherwise only enable sending again for the next change.
		 */
		if (fragment.toggleEnabled)
		{
			// Every connection is written, not only selected lamps. Null entries are skipped.
			for (BluetoothGatt gatt : BluetoothLeService.gattConnections)
			{
				if (gatt != null)
				{
					byte[] open = isChecked ? AppConstants.OPEN_COMMAND : AppConstants.CLOSE_COMMAND;
					// The on/off command goes first, then the matching report command, both to the
					// same connection.
					GattHelper.writeCommand(gatt, open, 1);

					byte[] report = isChecked ? AppConstants.REPORT_ON_COMMAND : AppConstants.REPORT_OFF_COMMAND;
					GattHelper.writeCommand(gatt, report, 1);
				}
			}
		}
		else
		{
			fragment.toggleEnabled = true;
		}
	}

}
