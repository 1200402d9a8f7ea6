package com.telvitor.ble_light_mn.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.adapter.GroupGridViewAdapter;
import com.telvitor.ble_light_mn.adapter.LightGridViewAdapter;
import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.database.ConnectDao;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.ui.GroupActivity;
import com.telvitor.ble_light_mn.ui.ScanActivity;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

/**
 * Light-fragment display light controller.
 * 
 */
@SuppressLint("ValidFragment")
public class LightFragment extends Fragment implements OnClickListener
{
	// ----------Tag----------
	private final String tag = "LightFragment";

	// ----------Components----------
	private Button menuButton;
	/**
	 * Set up in initViews. The menu button is found separately in onCreateView.
	 */
	private Button scanButton;
	private Button editButton;
	private ToggleButton turnAllToggle;
	private GridView lightGrid;
	private GridView groupGrid;

	// ----------Variables----------
	private LocalBroadcastManager broadcastManager;
	/**
	 * Flipped only in toggleEditMode, so it stays in step with the adapters' delete mode, which
	 * toggleEditMode flips at the same time.
	 */
	private boolean editing;

	// Grid view adapters' class
	LightGridViewAdapter lightAdapter;
	GroupGridViewAdapter groupAdapter;

	/**
	 * Used to let toggle button interact programmatically instead of user sent
	 * command to lamp.
	 */
	boolean toggleEnabled = true;

	// ----------Listeners----------
	private final BroadcastReceiver receiver = new LightReceiver(this);
	private final OnCheckedChangeListener turnAllListener = new LightSwitchListener(this);
	/**
	 * Kept as a field so toggleEditMode can detach it in delete mode and attach it again
	 * afterwards.
	 */
	private OnItemClickListener lightClickListener = new LightGridClickListener(this);
	private OnItemClickListener groupClickListener = new GroupItemClickListener(this);
	private OnItemLongClickListener longClickListener = new EditModeLongClickListener(this);

	
	/**
	 * Init views.
	 * 
	 * @param view
	 * The view instance.
	 */
	private void initViews(View view)
	{
		scanButton = (Button) view.findViewById(R.id.light_btn_scan);
		editButton = (Button) view.findViewById(R.id.light_btn_edit);
		turnAllToggle = (ToggleButton) view.findViewById(R.id.light_tog_turn_all);
		lightGrid = (GridView) view.findViewById(R.id.light_gridview);
		groupGrid = (GridView) view.findViewById(R.id.light_group_gridview);

		turnAllToggle.setOnCheckedChangeListener(turnAllListener);
		scanButton.setOnClickListener(this);
		editButton.setOnClickListener(this);

		// Light grid adapter
		lightAdapter = new LightGridViewAdapter(getActivity());
		// Called by the light adapter when it empties. The watcher checks the group adapter's
		// count before leaving edit mode.
		lightAdapter.setEmptyListener(new GroupCountWatcher(this));
		lightGrid.setAdapter(lightAdapter);
		lightGrid.setOnItemClickListener(lightClickListener);
		lightGrid.setOnItemLongClickListener(longClickListener);

		// Group grid adapter
		groupAdapter = new GroupGridViewAdapter(getActivity());
		// Called by the group adapter when it empties. The watcher checks the light adapter's
		// count before leaving edit mode.
		groupAdapter.setEmptyListener(new LightCountWatcher(this));
		groupGrid.setAdapter(groupAdapter);
		groupGrid.setOnItemClickListener(groupClickListener);
		groupGrid.setOnItemLongClickListener(longClickListener);
	}

	
	/**
	 * Mark the lamp as powered and check the turn-all toggle.
	 * 
	 * @param mac
	 * The device's mac.
	 */
	void handleConnect(String mac)
	{
		// Returns null when no light in the grid has this mac. That case is only logged.
		LightEntity le = lightAdapter.findLightByMac(mac);
		if (le != null)
		{
			le.setPower(1);
			lightAdapter.notifyDataSetChanged();

			// setChecked(true) on a toggle that is already checked fires no change callback. The
			// flag is cleared only when a change will really fire, because otherwise it would stay
			// false and swallow the user's next tap.
			if (!turnAllToggle.isChecked())
			{
				// Do not send commands for the following programmatic change
				toggleEnabled = false;
			}

			// Set the toggle button
			turnAllToggle.setChecked(true);
		}
		else
		{
			Log.e(tag, "handleConnect() - le is null.");
		}
	}


	/**
	 * Handle the password message reported by the lamp.
	 * 
	 * @param mac
	 * The device's mac.
	 * @param data
	 * Gatt data.
	 */
	final void handleGattData(String mac, byte[] data)
	{
		// Bytes 3 to 6 (four bytes) carry the password. Data shorter than 3 bytes makes
		// copyOfRange throw, and data of 3 to 6 bytes is padded with zeros.
		byte[] rawPassword = Arrays.copyOfRange(data, 3, 7);
		int pw = CommandBuilder.bytesToInt(rawPassword);

		/*
		 * Compare the reported password with the stored one. If they differ,
		 * remove the mac from the connect table.
		 */
		LightDao lightDao = new LightDao(getActivity());
		// The stored password is kept as a string. parseInt throws NumberFormatException if it is
		// not a decimal integer.
		int oldPw = Integer.parseInt(lightDao.getPassword(mac));

		if (pw == oldPw)
		{
			// Mark the lamp powered before any command is written, so ConnectCheckTask, which runs
			// later, sees it as powered.
			handleConnect(mac);

			BluetoothGatt gatt = GattHelper.getGatt(mac);

			// The connect command goes first. The clock state follows 500 ms later from a Timer
			// thread, not the UI thread.
			GattHelper.writeCommand(gatt, CommandBuilder.buildConnectCommand(), 3);

			// Handle the clock state
			int clockState = lightDao.getClockState(mac);

			// Send the clock state after 500 ms.
			Timer timer = new Timer();
			timer.schedule(new SendClockStateTask(this, clockState, gatt, timer), 500);
		}
		else
		{
			// On a mismatch only the connect table row is removed. The lamp stays unpowered in the
			// grid.
			ConnectDao connectDao = new ConnectDao(getActivity());
			connectDao.deleteConnectMac(mac);
			connectDao.close();
		}

		// Closed after either branch, so both paths share one DAO.
		lightDao.close();
	}


	/**
	 * Build intent filter.
	 * 
	 * @return The filter instance.
	 */
	private IntentFilter buildIntentFilter()
	{
		IntentFilter filter = new IntentFilter();

		// Every action added here needs a matching branch in LightReceiver.onReceive, or it is
		// received and ignored.
		filter.addAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_CONNECTED");
		filter.addAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DATA_AVAILABLE");

		filter.addAction("com.telvitor.ble_light_mn.ui.GroupActivity.ACTION_GROUP_CHANGED");

		filter.addAction("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_NAME_CHANGED");
		filter.addAction("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_ICON_CHANGED");
		filter.addAction("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_CORRECT_PW");
		filter.addAction("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_SIDELIGHT_CHANGED");

		return filter;
	}


	/**
	 * Toggle between edit mode and normal mode.
	 */
	final void toggleEditMode()
	{
		editing = !editing;

		// Both adapters are toggled together, and editing flips once per call. Calling this twice
		// restores normal mode.
		lightAdapter.toggleDeleteMode();
		lightAdapter.notifyDataSetChanged();
		if (lightAdapter.getDeleteMode())
		{
			// With no item click listener, taps in delete mode cannot open the control screen.
			// Long clicks still work and toggle the mode back.
			lightGrid.setOnItemClickListener(null);
		}
		else
		{
			lightGrid.setOnItemClickListener(lightClickListener);
		}

		groupAdapter.toggleDeleteMode();
		groupAdapter.notifyDataSetChanged();
		if (groupAdapter.getDeleteMode())
		{
			groupGrid.setOnItemClickListener(null);
		}
		else
		{
			groupGrid.setOnItemClickListener(groupClickListener);
		}
	}


	/**
	 * Determines whether the fragment is edit mode or normal mode.
	 * 
	 * @return Edit mode, true; normal mode, false.
	 */
	public boolean isEditing()
	{
		return editing;
	}


	/**
	 * If user click back button or menu and the fragment is in the edit mode,
	 * the method {@code exitEditMode()} must been called to exit edit mode.
	 */
	public void exitEditMode()
	{
		// Does nothing when not editing, so it can be called freely before leaving the screen.
		if (editing)
		{
			toggleEditMode();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		// Request code 1 is the one used when ScanActivity is started from the scan button.
		case 1:
			if (resultCode == Activity.RESULT_OK)
			{
				// Get selected devices. Insert them into database. Replace the
				// default device name.
				ArrayList<BluetoothDevice> devices = data.getParcelableArrayListExtra(
						"selected_devices");

				String[] defaults = AppConstants.deviceNames;

				LightDao lightDao = new LightDao(getActivity());
				for (BluetoothDevice device : devices)
				{
					String mac = device.getAddress();
					// Trimmed so that padding whitespace does not defeat the comparison with the
					// default name.
					String name = device.getName().trim();

					// A device that reports the first default name is stored and shown under the
					// second one.
					if (defaults[0].equals(name))
					{
						name = defaults[1];
					}

					// The light is added to the grid and to the database in the same pass, so both
					// hold the same list. No duplicate check is made here.
					lightAdapter.addLight(new LightEntity(mac, name));
					lightDao.addLight(mac, name);
				}

				lightDao.close();
				lightAdapter.notifyDataSetChanged();
			}
		}
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.light_btn_scan:
			// Exit edit mode
			exitEditMode();

			// Start scanning
			startActivityForResult(new Intent(getActivity(), ScanActivity.class), 1);
			break;

		case R.id.light_btn_edit:
			// Exit edit mode
			exitEditMode();

			// Start group activity
			startActivity(new Intent(getActivity(), GroupActivity.class));
			break;

		case R.id.light_btn_menu:
			// Toggle main menu
			((MainActivity) getActivity()).getMenu().toggle();
			break;
		}
	}


	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Get broadcast manager instance
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());

		// Register broadcast receiver
		broadcastManager.registerReceiver(receiver, buildIntentFilter());

		// Inflate fragment
		View view = inflater.inflate(R.layout.fragment_light, null);

		// Set menu button listener
		menuButton = (Button) view.findViewById(R.id.light_btn_menu);
		menuButton.setOnClickListener(this);

		// Init views
		initViews(view);
		return view;
	}


	@Override
	public void onDestroy()
	{
		// Unregister before the adapters are nulled, so that onReceive cannot run against null
		// adapters.
		broadcastManager.unregisterReceiver(receiver);
		broadcastManager = null;

		groupAdapter = null;
		lightAdapter = null;
		super.onDestroy();
	}

}
