package com.telvitor.ble_light_mn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.entity.GroupEntity;
import com.telvitor.ble_light_mn.entity.LightEntity;

import java.util.List;
import java.util.Timer;

/**
 * The broadcast receiver for light fragment.
 */
class LightReceiver extends BroadcastReceiver
{
	// Outer class instance
	final LightFragment fragment;
	
	
	/**
	 * Receiver constructor.
	 * 
	 * @param instance
	 */
	LightReceiver(LightFragment instance)
	{
		super();
		fragment = instance;
	}


	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A broadcast without this extra gives a null mac, and then le is null.
		final String mac = intent.getStringExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC");
		// le is null when the mac is unknown or when the broadcast is about a group rather than a
		// light.
		final LightEntity le = fragment.lightAdapter.findLightByMac(mac);

		/*
		 * After the Gatt connected, wait four seconds and check the power
		 * state of the lamp.
		 */
		if (intent.getAction().equals("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_CONNECTED"))
		{
			// A 4000 ms wait gives the lamp time to report its password and become powered before
			// the connect command is retried.
			final int delay = 1000 * 4;
			// le may be null here, and ConnectCheckTask reads it on the Timer thread.
			Timer timer = new Timer();
			timer.schedule(new ConnectCheckTask(this, le, mac, timer), delay);
		}
		/*
		 * After Gatt disconnected, set power false.
		 */
		else if (intent.getAction().equals("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DISCONNECTED"))
		{
			if (le != null)
			{
				le.setPower(0);
				fragment.lightAdapter.notifyDataSetChanged();
			}
		}
		/*
		 * Service discovery needs no handling here.
		 */
		else if (!intent.getAction().equals("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED"))
		{
			if (intent.getAction().equals("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DATA_AVAILABLE"))
			{
				final byte[] rxBytes = intent.getByteArrayExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DATA");

				// Byte 1 is the message type, so at least 2 bytes are needed to read it.
				if (rxBytes.length > 1)
				{
					switch (rxBytes[1])
					{
					// Password message
					case 2:
						// Type 2 is the password message. Other types are ignored.
						fragment.handleGattData(mac, rxBytes);
						break;
					}
				}
			}
			else if (intent.getAction().equals("com.telvitor.ble_light_mn.ui.GroupActivity.ACTION_GROUP_CHANGED"))
			{
				// The group list changed, update adapter data
				GroupDao dao = new GroupDao(context);
				List<GroupEntity> groups = dao.getAllGroups();
				dao.close();

				// An empty list is set too, so the last group removed leaves the grid.
				if (groups != null)
				{
					// Update group grid view
					fragment.groupAdapter.setGroups(groups);
				}
			}
			else if (intent.getAction().equals("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_NAME_CHANGED"))
			{
				// Single light's name
				String name = intent.getStringExtra("com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_NAME");
				if (le != null)
				{
					le.setName(name);

					// Notify light adapter
					fragment.lightAdapter.notifyDataSetChanged();
				}
				// Group's name
				else
				{
					// If the group id is missing, -1 is used as the lookup key.
					int id = intent.getIntExtra("com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_GROUP_ID", -1);
					GroupEntity gp = fragment.groupAdapter.findGroupById(id);

					// findGroupById returns null for a group id the grid does not hold.
					if (gp != null)
					{
						gp.setGroupName(name);
					}

					// Notify group adapter
					fragment.groupAdapter.notifyDataSetChanged();
				}
			}
			else if (intent.getAction().equals("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_ICON_CHANGED"))
			{
				String icon = intent.getStringExtra("com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_ICON");
				if (le != null)
				{
					le.setIcon(icon);

					// Notify light adapter
					fragment.lightAdapter.notifyDataSetChanged();
				}
				else
				{
					int id = intent.getIntExtra("com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_GROUP_ID", -1);
					Log.e("LightFragment", "\u5206\u7ec4id:" + id);
					GroupEntity gp=fragment.groupAdapter.findGroupById(id);
					if (gp==null)
					{
						Log.e("LightFragment", "ACTION_ICON_CHANGED - GroupEntity is null.");
					}
					else
					{
						gp.setIcon(icon);
						// Notify group adapter
						fragment.groupAdapter.notifyDataSetChanged();
					}
				}
			}
			else if (intent.getAction().equals("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_CORRECT_PW"))
			{
				Log.i("LightFragment", "ACTION_CORRECT_PW");
				// Marks the lamp powered directly, with no comparison against the stored password.
				fragment.handleConnect(mac);
			}
			else if (intent.getAction().equals("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_SIDELIGHT_CHANGED"))
			{
				// Set the auto-mode state of the entity
				if (le != null)
				{
					// If the state extra is missing, auto mode is set to false.
					boolean isAutoMode = intent.getBooleanExtra("com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_SIDELIGHT_STATE", false);
					le.setAutoMode(isAutoMode);
					fragment.lightAdapter.notifyDataSetChanged();

					Log.i("LightFragment", "ACTION_SIDELIGHT_CHANGED: " + isAutoMode);
				}
			}
		}
	}

}
