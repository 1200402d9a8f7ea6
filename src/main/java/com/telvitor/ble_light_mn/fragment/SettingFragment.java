/*
 * A settings screen with a menu toggle and two rows that open PwSetActivity, with an extra of 0
 * from the modify row and 1 from the reset row. It also holds the state of a password change:
 * PasswordCallback sets pendingPassword, GattDataReceiver matches and clears it and sets
 * pwVerified, and PasswordTimeoutTask reads pwVerified. The receiver for the lights' replies is
 * registered in onCreate and unregistered in onDestroy, so it outlives each view.
 */
package com.telvitor.ble_light_mn.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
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
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.ui.PasswordSetDialog;
import com.telvitor.ble_light_mn.ui.PwSetActivity;

@SuppressLint("ValidFragment")
public class SettingFragment extends Fragment implements OnClickListener 
{
	private Button menuButton;
	
	private RelativeLayout pwModifyLayout;
	private RelativeLayout pwResetLayout;
	
	private PasswordSetDialog passwordDialog;
	
	private final String tag = "MusicFragment";
	
	/**
	 * Set by GattDataReceiver when a light confirms pendingPassword; PasswordTimeoutTask resets it
	 * to false after a success.
	 */
	boolean pwVerified;
	
	/**
	 * -1 means no password is waiting for confirmation.
	 */
	int pendingPassword  = -1;
	
	private final BroadcastReceiver gattReceiver = new GattDataReceiver(this);
	
	private void initViews(View view)
	{
		menuButton = (Button) view.findViewById(R.id.setting_btn_menu);
		
		pwModifyLayout = (RelativeLayout) view.findViewById(R.id.setting_lay_pw_modify);
		pwResetLayout = (RelativeLayout) view.findViewById(R.id.setting_lay_pw_reset);
		
		menuButton.setOnClickListener(this);
		pwModifyLayout.setOnClickListener(this);
		pwResetLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		Intent intent = null;
		
		switch (v.getId())
		{
		case R.id.setting_btn_menu:
			((MainActivity)getActivity()).getMenu().toggle();
			break;
		case R.id.setting_lay_pw_modify:
			intent = new Intent(getActivity(), PwSetActivity.class);
			// The int extra tells PwSetActivity which of the two rows opened it.
			intent.putExtra("com.telvitor.ble_light_mn.ui.PwSetActivity", 0);
			startActivity(intent);
			break;
		case R.id.setting_lay_pw_reset:
			intent = new Intent(getActivity(), PwSetActivity.class);
			intent.putExtra("com.telvitor.ble_light_mn.ui.PwSetActivity", 1);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The lights' replies, registered until onDestroy
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gattReceiver,
				new IntentFilter("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DATA_AVAILABLE"));
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// A new dialog is created with each view, with a callback that starts the verification
		// timer.
		passwordDialog = new PasswordSetDialog(this.getActivity());
		passwordDialog.setCallback(new PasswordCallback(this));
		
		View view = inflater.inflate(R.layout.fragment_setting, null);
		this.initViews(view);
		
		return view;
	}

	@Override
	public void onDestroy() 
	{
		Log.e(tag, "onDestroy()");
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gattReceiver);
		super.onDestroy();
	}
}
