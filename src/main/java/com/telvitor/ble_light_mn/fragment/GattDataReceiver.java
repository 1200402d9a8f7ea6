/*
 * Reads replies from the lights, which arrive as byte arrays in local broadcasts, and confirms a
 * password change started by PasswordCallback. When a reply of type 0x02 carries the same number
 * as the fragment's pendingPassword, it sets pwVerified, shows a success toast and stores the
 * password as six digits for that device's MAC address through LightDao. PasswordTimeoutTask later
 * reads pwVerified to decide whether to report failure.
 */
package com.telvitor.ble_light_mn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.util.CommandBuilder;

import java.util.Arrays;

class GattDataReceiver extends BroadcastReceiver 
{
	final SettingFragment fragment;
	
	GattDataReceiver(final SettingFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		final String action = intent.getAction();
		
		if (action.equals("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DATA_AVAILABLE"))
		{
			byte[] bytes = intent.getByteArrayExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DATA");
			
			if (bytes != null)
			{
				// The second byte selects the reply type; only 0x02 is handled.
				switch (bytes[1])
				{
				case 0x02:
				{
					// copyOfRange's end index is exclusive, so bytes 3 to 6, four in all, make up
					// the number the light reports.
					int requested = CommandBuilder.bytesToInt(Arrays.copyOfRange(bytes, 3, 7));
					
					// Only accept the reply that matches the password just sent
					if (fragment.pendingPassword == requested)
					{
						fragment.pwVerified = true;
						
						String message = context.getResources().getString(R.string.setting_pw_success);
						// %06d pads with leading zeros, so a password of 1234 is shown and stored
						// as 001234.
						Toast.makeText(context, message + String.format("%06d", requested), 
								Toast.LENGTH_LONG).show();
						
						String macAddress = intent.getStringExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC");
						LightDao dao = new LightDao(context);
						dao.setPassword(macAddress, String.format("%06d", requested));
						dao.close();
					}
					
					// Reset to -1 whether or not the number matched, so later 0x02 replies do not
					// match until PasswordCallback sets a new value.
					fragment.pendingPassword = -1;
				}
				break;
				}
			}
		}
	}
}
